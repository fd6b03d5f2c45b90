/*
 * Runs one bidding round over a list of candidates and reports the highest-priced response.
 * start() asks the callback to create an ad for each candidate and maps each ad back to its
 * candidate by hashCode. It then starts each ad's bid and arms a timeout through the inherited
 * handler and token. onAdReceived updates the matching candidate, keeps the highest status-3 price
 * as the winner and counts down pendingCount. finish() runs once, when the count reaches zero or
 * the timeout fires; it stamps every candidate with the type-100 price and hands the winner to
 * onBiddingFinished, after which reportBid sends win or failure URLs for each BiddingAd.
 */
package com.qq.ads.comm.plugin;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BiddingSession<T> extends AbstractLoader<T>{

  /**
   * Number of started bids still waiting for a response. It is set once in start, decremented per
   * response and forced to 0 on timeout, so responses that arrive late drive it below zero.
   */
  private final AtomicInteger pendingCount = new AtomicInteger(0);

  private final List<BidCandidate> bids;
  private final int timeoutMillis;

  /**
   * 是否已经开始竞价
   */
  private volatile boolean started;

  /**
   * 最高价广告
   */
  private volatile T winner;

  /**
   * 最高价报价信息
   */
  private volatile BidCandidate winnerBid;


  /**
   * Maps each created ad's hashCode to its candidate, so onAdReceived can find the candidate from
   * the ad carried by the response.
   */
  private final Map<Integer, BidCandidate> bidsByHash = new HashMap<>();
  private final List<BiddingAd> competitionAds = new ArrayList<>();

  /**
   * First created ad whose candidate has type 100; the price in its response becomes topAdPrice.
   */
  private T topAd;


  /**
   * 胜出价格
   */
  private int winnerPrice = -1;
  /**
   * 次高价格
   */
  private int secondPrice = -1;
  /**
   * 类型为100的广告的出价
   */
  private int topAdPrice = -1;

  public BiddingSession(List<BidCandidate> bids, int timeoutMillis, LoadCallback<T> callback) {
    super(callback);
    this.bids = bids;
    this.timeoutMillis = timeoutMillis;
  }


  @Override
  public void finish() {
    // The timeout and the last response can both reach finish. Clearing started lets only the
    // first one through.
    if (!started) {
      return;
    }
    // Cancels the pending timeout runnable, which was posted under the same token.
    handler.removeCallbacksAndMessages(token);
    started = false;

    // 更新所有报价
    if (bids != null && bids.size() > 0) {
      for (BidCandidate bid: bids) {
        bid.setTopAdPrice(topAdPrice);
        // Example: winPrice 50 and topAdPrice 30 give a difference of 18. If no type-100 response
        // arrived, topAdPrice stays -1 and the difference is winPrice - 1.
        bid.setPriceDiff(bid.getWinPrice() - topAdPrice - 2);
        bid.toString();
        bid.getWinPrice();
      }
    }

    callback.onBiddingFinished(this, winner, winnerBid);


  }

  private void tryFinish() {
    // Zero means every started bid has answered. Below zero means the timeout already zeroed the
    // count and finish has run.
    int count = pendingCount.get();
    if (count > 0) {
      // 仍有请求没有完成
      return;
    }else if(count < 0) {
      // 结束过了
      return;
    }

    finish();
  }

  private void scheduleTimeout() {
    // The deadline is measured on the uptime clock, which is the clock postAtTime expects.
    handler.postAtTime(new Runnable() {
      @Override
      public void run() {
        if (isStarted(BiddingSession.this)) {
          // 超时后不再等待未返回的报价，直接结束
          pendingCount.set(0);
          finish();
        }

      }
    }, token, SystemClock.uptimeMillis() + timeoutMillis);
  }


  public List<BidCandidate> getBids() {
    return bids;
  }

  public void start(){

    // Set before the loop so that finish, when called below for no bids or no created ads, passes
    // its started check.
    started = true;


    if (bids!=null && bids.size()>0){
      int waitCount = 0;
      for (BidCandidate bid : bids) {

        bid.prepare();


        T ad = callback.createAd(bid);

        // Candidates for which createAd returns null are skipped and not waited for.
        if (ad!= null){

          if (ad instanceof BiddingAd) {
            competitionAds.add((BiddingAd)ad);

            ExposureTracker.register(bid.getPlacementId(), bid.getAppId());
          }

          bid.setStatus(2);
          bidsByHash.put(ad.hashCode(), bid);

          if (ad instanceof MediatedAd) {
            ((MediatedAd)ad).setMediationId(bid.getMediationId());
          }

          if (bid.getType() == 100 && topAd == null) {
            // 记录第一个类型为100的广告
            topAd = ad;
            bid.toString();
          }


          callback.startBidding(ad, bid.getType());

          waitCount++;
        }


      }


      // Example: three candidates for which createAd always returns null give waitCount 0, so the
      // session ends at once without arming a timeout.
      if (waitCount == 0){
        // 没有任何报价
        finish();
        return;
      }

      pendingCount.set(waitCount);

      scheduleTimeout();

    }else {
      finish();
    }
  }


  public void onAdReceived(BidResponse<T> response) {
    T ad = response.getAd();
    int price = response.getPrice();
    int status = response.getStatus();

    // A response whose ad was not registered in start is ignored and not counted, which leaves
    // completion to the timeout.
    BidCandidate bid = bidsByHash.get(ad.hashCode());
    if (bid != null) {
      bid.toString();

      // 收到响应
      if (started) {
        bid.setStatus(status);
      }

      // 给竞标候选更新价格
      bid.setPrice(price);

      bid.setPassThroughData(response.getPassThroughData());
      bid.setPassThroughInfo(response.getPassThroughInfo());

      bid.setAdData(response.getAdData());
      bid.setAdInfo(response.getAdInfo());

      if (topAd == ad) {
        topAdPrice = price;
        bid.toString();
      }

      // Only status-3 responses compete. A later response replaces the winner only with a strictly
      // higher price, so a tie keeps the earlier one. For example, prices 5 then 8 leave a winner
      // at 8 with secondPrice 5.
      if (status == 3) {
        if (winner == null) {
          winner = ad;
          winnerPrice = price;
          winnerBid = bid;
        } else if (price > winnerPrice) {
          winner = ad;

          secondPrice = winnerPrice;
          winnerPrice = price;
          winnerBid = bid;
        } else if (price > secondPrice) {
          secondPrice = price;
        }
      }

      pendingCount.decrementAndGet();
      tryFinish();
    }
  }

  public void reportFailure(int price, int reason){
    for (BiddingAd ad : competitionAds) {
      String[] failUrls = ad.getCompetitionFailureUrls();
      if (failUrls == null) {
        continue;
      }

      for (String url: failUrls) {
        // 汇报失败信息
        TrackingUtil.reportFailure(url, String.valueOf(reason), price, 1);
      }
    }
  }

  public void reportWin(int winPrice, int secondPrice){

    for (BiddingAd ad : competitionAds) {
      String[] winUrls = ad.getCompetitionWinUrls();
      if (winUrls == null) {
        continue;
      }

      for (String url: winUrls) {
        // 汇报成功信息
        TrackingUtil.reportWin(url, winPrice, secondPrice);
      }
    }
  }

  /**
   * Uses winPrice or price depending on useWinPrice. A winning candidate reports to the win URLs
   * along with secondPrice; a losing one reports to the failure URLs with its type as the reason.
   */
  public void reportBid(BidCandidate bid){

    if (winnerBid != null){
      winnerBid.getPrice();
    }

    if (BidChecker.isWinner(bid)){
      reportWin(bid.useWinPrice()?bid.getWinPrice():bid.getPrice(),  secondPrice);
    }else{
      reportFailure(bid.useWinPrice()?bid.getWinPrice():bid.getPrice(), bid.getType());
    }

  }
  /**
   * Static accessors used by the timeout runnable.
   */
  public static boolean isStarted(BiddingSession loader) {
    return loader.started;
  }

  public static AtomicInteger getPendingCount(BiddingSession loader) {
    return loader.pendingCount;
  }


}
