/*
 * Converts a VAST-style XML ad response into an AdResponse by pulling parser events one at a time.
 * parse checks the text and runs parseVast, whose loop hands every start tag to parseTag and every
 * end tag to endTag. Handling is stateful: opening tags such as Ad, Companion, Native, Vote or
 * BackUpResources create a model object, keep it in a cursor field and attach it to its parent;
 * later child tags write into whichever cursor is open, and endTag clears that cursor when its
 * element closes. Nested Ad elements become PlatformAdParams slot entries rather than ads. Because
 * all of this lives in instance fields, one instance cannot parse two documents at the same time.
 */
package com.teltenix.vast.parser;

import android.text.TextUtils;

import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.ImageLoadCallback;
import com.renvivel.mgutil.NumberParser;
import com.renvivel.mgutil.StringUtils;
import com.renvivel.mgutil.ThreadPoolManager;
import com.renvivel.mgutil.UrlCodec;
import com.renvivel.mgutil.VideoPreloader;
import com.renvivel.viewgroup.dynamicview.BubbleMessage;
import com.renvivel.viewgroup.dynamicview.ECommerceInfo;
import com.teltenix.ads.api.loader.HtmlAdDownloadTask;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.support.AdCache;
import com.teltenix.ads.api.support.AdCacheConfig;
import com.teltenix.cache.ConfigStore;
import com.teltenix.model.Clicks;
import com.teltenix.model.HeadInfo;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTBarrageAd;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.model.VASTMediaFile;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.model.WebviewResourceBean;
import com.teltenix.model.AiFollowInfo;
import com.teltenix.model.CaptionStyle;
import com.teltenix.model.CompanionPlus;
import com.teltenix.model.InnerFeedInfo;
import com.teltenix.model.InnerVideoInfo;
import com.teltenix.model.InteractItem;
import com.teltenix.model.MultiChooseEntry;
import com.teltenix.model.ParseUtil;
import com.teltenix.model.BackupResources;
import com.teltenix.model.MediaResource;
import com.teltenix.model.AdResponse;
import com.teltenix.model.ButtonObject;
import com.teltenix.model.VoteInfo;
import com.teltenix.model.VoteOption;
import com.teltenix.model.AdOptions;
import com.teltenix.model.NativeCompanion;
import com.teltenix.net.bean.TaggedValue;
import com.teltenix.platform.view.PlatformAdParams;

import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Apart from response and parseError, every field is a cursor to the model object whose element is
 * open, so a child tag's handler can find its parent without passing it down the call chain.
 */
public final class VastParser {
   /**
    * Cleared at the start of parse and replaced with a fresh AdResponse as soon as parseVast
    * starts. After a failed parse it therefore still holds the partly filled response, and it is
    * null only when the text was rejected with 103000.
    */
   private AdResponse response;

   /**
    * The Ad element being filled; most child handlers skip their work when it is null. parseTag
    * sets it for each known top-level Ad type, and the Ad end tag clears it.
    */
   private VASTAd currentAd;
   /**
    * The same object as currentAd when the Ad type is reward, typed so that Entrance and
    * StaticResource can reach IncentiveVastAd setters; cleared together with currentAd.
    */
   private IncentiveVastAd incentiveAd;
   /**
    * The float-style ad that extension children (captions, votes, options, positions, inner video)
    * attach to. It is not cleared at the Ad end tag; it stays set until an Extensions element
    * closes.
    */
   private VASTFloatAd floatAd;

   /**
    * Exception from the last parse that returned 104000; a later successful parse does not reset
    * it.
    */
   private Throwable parseError;
   /**
    * Set by an ECommerce start tag and checked first by the Desc, Type, CurrentPrice, HistoryPrice
    * and ButtonTitle handlers.
    */
   private ECommerceInfo eCommerce;
   /**
    * Click container opened by VideoClicks or NonLinearAds. ClickThrough and ClickTracking write
    * into it, and MediaFile and NonLinear entries store a reference to this same instance.
    */
   private Clicks videoClicks;
   /**
    * Item from a Companion of type button or interact. While set, it takes tracking URLs,
    * durations, resources and click-through data before currentAd; it is cleared when the
    * Companion closes.
    */
   private InteractItem currentInteract;
   /**
    * Item from a preview Companion; while set, StaticResource writes its creative type and URL
    * here before any other target.
    */
   private InteractItem previewItem;

   /**
    * Caption style of floatAd, obtained by ensureCaption on a Caption start tag and filled by the
    * title_color, desc_color and caption_time handlers.
    */
   private CaptionStyle caption;
   /**
    * Static resource opened by a NonLinear tag; the StaticResource handler writes into it when no
    * more specific cursor is open.
    */
   private VASTStaticResource staticResource;

   private VASTChannelAd channelAd;
   /**
    * Companion opened by Native or by several Companion types. It has the highest priority for
    * tracking events, titles and descriptions until Native or Companion closes.
    */
   private NativeCompanion nativeCompanion;
   private VASTBarrageAd barrageAd;
   /**
    * Collects Resource entries between the BackUpResources start and end tags; the end tag hands
    * it to the preload thread pool.
    */
   private BackupResources backupResources;
   private MediaResource currentResource;
   /**
    * Container from a float_native Companion; Native tags inside it are added to it, not directly
    * to the ad.
    */
   private CompanionPlus multiCompanion;
   private AiFollowInfo aiFollow;
   /**
    * Created on the first preview Companion of an ad; later preview items of that ad are appended
    * to this same list.
    */
   private List<InteractItem> previewList;
   private AdOptions adOptions;
   /**
    * Click container from a float_windmill Companion; ClickTracking entries are added to it as
    * well as to videoClicks.
    */
   private Clicks floatClicks;
   private InnerVideoInfo innerVideo;
   private VoteInfo vote;
   private VoteOption voteOption;
   private MultiChooseEntry multiChoose;
   private InnerFeedInfo innerFeed;
   private VASTAd pasterAd;
   private ButtonObject button;
   private HeadInfo headInfo;

   /**
    * Runs for every start tag before parseTag's own dispatch; only the VAST element sets anything,
    * copying its version attribute to the response.
    */
   private void parseRootTag(String name, XmlPullParser parser) {
      if ("VAST".equals(name)) {
         response.setVersion(parser.getAttributeValue(null, "version"));
      }
   }

   /**
    * Used for nested Ad elements when the response is a platform one. It maps the type attribute
    * to a PlatformAdParams with a fixed first constructor value per type, the start time from t,
    * and the id and req attributes, then adds it to the response. An unknown type adds nothing.
    */
   private void parseSlotAd(XmlPullParser parser) {
      String type = parser.getAttributeValue(null, "type");
      String t = parser.getAttributeValue(null, "t");
      String id = parser.getAttributeValue(null, "id");
      String fixed = parser.getAttributeValue(null, "fixed");
      String cls_req = parser.getAttributeValue(null, "cls_req");
      String req = parser.getAttributeValue(null, "req");
      String local = parser.getAttributeValue(null, "local");
      String pretime = parser.getAttributeValue(null, "pre_time");
      String show_type = parser.getAttributeValue(null, "show_type");
      String daoTime = parser.getAttributeValue(null, "dao_time");
      String lmid = parser.getAttributeValue(null, "lmid");

      if ("float".equals(type)) {
         // Float slots also copy the nt, cnt, gid and req_rand values through applyLiveParams,
         // which parseBasicAd's float branch does not do.
         PlatformAdParams params = new PlatformAdParams(1, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLocal(ParseUtil.parseInt(local));
         params.aiPlan = parser.getAttributeValue(null, "ai_plan");
         params.setLmid(lmid);
         applyLiveParams(parser, params);

         response.addPlatformAd(params.setFixed(ParseUtil.parseInt(fixed))
                 .setClsReq(ParseUtil.parseInt(cls_req)));
         return;
      }

      // Live float slots take their time from nt instead of t. A missing or empty nt gives 0 and
      // marks the slot as immediate. A non-numeric nt throws NumberFormatException, which reaches
      // parse and makes it return 104000.
      if ("live_float".equals(type)) {
         String nt =  parser.getAttributeValue(null, "nt");
         long mNt = 0;
         if (!TextUtils.isEmpty(nt)) {
            mNt = Long.valueOf(nt);
         }
         PlatformAdParams params = new PlatformAdParams(9, mNt, ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         if (mNt == 0) {
            params.setImmediate(true);
         } else {
            params.setImmediate(false);
         }
         params.setLmid(lmid);
         params.setNt(mNt);
         params.setFixed(1);
         params.setLocal(ParseUtil.parseInt(local));

         params.setCount(StringUtils.parseInt(parser.getAttributeValue(null, "cnt")));
         params.setGid(parser.getAttributeValue(null, "gid"));
         // req_rand is divided by 1000 before drawing a random offset. For example, req_rand 5000
         // and nt 120 give nextInt(5), so the request time falls anywhere from 116 to 120.
         int reqRand = ParseUtil.parseInt(parser.getAttributeValue(null, "req_rand"));
         if (reqRand >= 1000) {
            params.setReqTime(mNt - new Random().nextInt(reqRand / 1000));
         }

         response.addPlatformAd(params);
         return;
      }

      // Paster slots use constructor value 100 and get pre_time, show_type, dao_time and imp_tp
      // through applyTimingParams, with its defaults.
      if ("paster".equals(type)) {
         String imp_tp = parser.getAttributeValue(null, "imp_tp");
         PlatformAdParams params = new PlatformAdParams(100, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params = applyTimingParams(params, pretime, show_type, daoTime, imp_tp);
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }

      if ("pause".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(2, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }

      if ("progress".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(3, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }

      if ("barrage".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(5, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }

      // rprain_video slots are always marked fixed, whatever the fixed attribute says.
      if ("rprain_video".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(8, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         params.setFixed(1);
         response.addPlatformAd(params);
         return;
      }
      // ai_implant slots keep the local value and the ai_plan string; parseBasicAd's version also
      // flags the response with setAiImplant.
      if ("ai_implant".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(6, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLocal(ParseUtil.parseInt(local));
         String ai_plan = parser.getAttributeValue(null, "ai_plan");
         params.setLmid(lmid);
         params.aiPlan = ai_plan;
         response.addPlatformAd(params);
         return;
      }
      if ("baike".equals(type)) {
         String extra = parser.getAttributeValue(null, "extra");
         PlatformAdParams params = new PlatformAdParams(12, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.extra = extra;
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }
      // baike_float is the last branch, so it needs no return; like float it takes fixed and
      // cls_req from the attributes.
      if ("baike_float".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(13, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLocal(ParseUtil.parseInt(local));
         String ai_plan = parser.getAttributeValue(null, "ai_plan");
         params.setLmid(lmid);
         params.aiPlan = ai_plan;
         response.addPlatformAd(params.setFixed(ParseUtil.parseInt(fixed))
                 .setClsReq(ParseUtil.parseInt(cls_req)));

      }

   }
   /**
    * Counterpart of parseSlotAd for nested Ad elements in a non-platform response. It adds mid,
    * backend and focus types and has no paster type. Its float branch skips applyLiveParams, and
    * its progress and rprain_video branches leave lmid unset.
    */
   private void parseBasicAd(XmlPullParser parser) {
      String type = parser.getAttributeValue(null, "type");
      String t = parser.getAttributeValue(null, "t");
      String id = parser.getAttributeValue(null, "id");
      String fixed = parser.getAttributeValue(null, "fixed");
      String cls_req = parser.getAttributeValue(null, "cls_req");
      String req = parser.getAttributeValue(null, "req");
      String local = parser.getAttributeValue(null, "local");
      String lmid = parser.getAttributeValue(null, "lmid");

      if ("float".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(1, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLocal(ParseUtil.parseInt(local));
         String ai_plan = parser.getAttributeValue(null, "ai_plan");
         params.setLmid(lmid);
         params.aiPlan = ai_plan;
         response.addPlatformAd(params.setFixed(ParseUtil.parseInt(fixed))
                 .setClsReq(ParseUtil.parseInt(cls_req)));
         return;
      }

      if ("live_float".equals(type)) {
         String nt =  parser.getAttributeValue(null, "nt");
         long mNt = 0;
         if (!TextUtils.isEmpty(nt)) {
            mNt = Long.valueOf(nt);
         }
         PlatformAdParams params = new PlatformAdParams(9, mNt, ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         if (mNt == 0) {
            params.setImmediate(true);
         } else {
            params.setImmediate(false);
         }
         params.setLmid(lmid);
         params.setNt(mNt);
         params.setFixed(1);
         params.setLocal(ParseUtil.parseInt(local));

         // Same random lead as in parseSlotAd: the request time is nt minus a value below req_rand
         // / 1000.
         int reqRand = ParseUtil.parseInt(parser.getAttributeValue(null, "req_rand"));
         if (reqRand >= 1000) {
            params.setReqTime(mNt - new Random().nextInt(reqRand / 1000));
         }

         response.addPlatformAd(params);
         return;
      }

      if ("mid".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(0, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }
      if ("backend".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(11, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }
      if ("pause".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(2, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }
      if ("progress".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(3, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         response.addPlatformAd(params);
         return;
      }
      if ("focus".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(4, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }
      if ("barrage".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(5, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLmid(lmid);
         response.addPlatformAd(params);
         return;
      }

      if ("rprain_video".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(8, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setFixed(1);
         response.addPlatformAd(params);
         return;
      }
      if ("ai_implant".equals(type)) {
         PlatformAdParams params = new PlatformAdParams(6, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.setLocal(ParseUtil.parseInt(local));
         String ai_plan = parser.getAttributeValue(null, "ai_plan");
         params.setLmid(lmid);
         params.aiPlan = ai_plan;
         response.addPlatformAd(params);
         // Only this path marks the response as having an AI implant slot.
         response.setAiImplant(true);
         return;
      }
      if ("baike".equals(type)) {
         String extra = parser.getAttributeValue(null, "extra");
         PlatformAdParams params = new PlatformAdParams(12, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
         params.extra = extra;
         params.setLmid(lmid);
         response.addPlatformAd(params);
      }
   }

   /**
    * Copies the live timing attributes onto an existing params object and does nothing when params
    * is null. An empty nt stores 0, and cnt is parsed with StringUtils, unlike the other
    * integers.
    */
   private void applyLiveParams(XmlPullParser parser, PlatformAdParams params) {
      if (params != null) {
         String nt = parser.getAttributeValue(null, "nt");
         long mNt = 0;
         if (TextUtils.isEmpty(nt)) {
            mNt = 0;
         } else {
            mNt = Long.valueOf(nt);
         }
         params.setNt(mNt);
         params.setCount(StringUtils.parseInt(parser.getAttributeValue(null, "cnt")));
         params.setGid(parser.getAttributeValue(null, "gid"));

         int reqRand = ParseUtil.parseInt(parser.getAttributeValue(null, "req_rand"));
         if (reqRand >= 1000) {
            params.setReqTime(mNt - new Random().nextInt(reqRand / 1000));
         }
      }
   }

   /**
    * Decodes a text value with the scheme named by the element's enc attribute. The attribute is
    * null when absent, and what UrlCodec does then is decided there.
    */
   private String decodeField(String value, String encoding) {
      return UrlCodec.decode(value, encoding);
   }

   /**
    * Clears the cursor that belongs to the closing element, so that child tags of the next sibling
    * do not write into a finished object.
    */
   private void endTag(String name, XmlPullParser parser) {
      // The Ad end clears the ad-level cursors. floatAd, channelAd, barrageAd and the Companion
      // cursors are not touched here.
      if ("Ad".equals(name)) {
         this.currentAd = null;
         this.pasterAd = null;
         this.incentiveAd = null;
         this.videoClicks = null;
         this.staticResource = null;
         this.previewList = null;
      } else if ("Companion".equals(name)) {
         multiCompanion = null;
         floatClicks = null;
         currentInteract = null;
         previewItem = null;
         nativeCompanion = null;
      } else if ("MultiChoose".equals(name)) {
         bindCommonCompanion(multiChoose);
         multiChoose = null;
      } else if ("Native".equals(name)) {
         nativeCompanion = null;
      } else if ("PrevAd".equals(name)) {
         previewItem = null;
      } else if ("Button".equals(name)) {
         button = null;
      }else if ("Extensions".equals(name)) {
         // nested Extensions inside a float ad keep the float state alive
         if (floatAd != null && ("live_float".equals(floatAd.getmAdtype()) || "float".equals(floatAd.getmAdtype())) && parser.getDepth() > 2) {
            // At an end tag, getDepth is the depth of the closing element with the root at 1. An
            // Extensions element deeper than a direct child of the root therefore leaves the float
            // ad and its inner cursors open for the rest of the outer Extensions.
            return;
         }
         innerFeed = null;
         innerVideo = null;
         floatAd = null;
      } else if ("Options".equals(name)) {
         adOptions = null;
      } else if ("Vote".equals(name) || "VoteNative".equals(name)) {
         vote = null;
      } else if ("VoteOption".equals(name)) {
         voteOption = null;
      } else if ("VoteOption".equals(name)) {
         voteOption = null;
      } else if ("AiFollow".equals(name)) {
         aiFollow = null;
      } else if ("InnerFeed".equals(name)) {

      } else if ("Caption".equals(name)) {
         caption = null;
      } else if ("ECommerce".equals(name)) {
         eCommerce = null;
      } else if ("Resource".equals(name)) {
         currentResource = null;
      } else if ("BackUpResources".equals(name)) {
         // The task keeps its own reference to the BackupResources object, so clearing the field
         // on the next line does not affect the queued preload.
         scheduleBackupResources(backupResources);
         backupResources = null;
      }
      // This is a separate if, not part of the chain above, so it is tested for every end tag.
      if ("HeadInfo".equals(name)) {
         headInfo = null;
      }
   }

   /**
    * Queues a preload only when at least one resource was collected. parse returns without
    * waiting, so downloads may still be running after the response is used.
    */
   private void scheduleBackupResources(final BackupResources backupResources) {
      if (backupResources != null && backupResources.mediaResources != null && backupResources.mediaResources.size() > 0) {
         ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               preloadResources(backupResources);
            }
         });
      }
   }

   /**
    * Runs on a ThreadPoolManager thread. Each resource is handled by its type string; types other
    * than image, video and h5_zip are ignored.
    */
   private void preloadResources(BackupResources backupResources) {
      List<WebviewResourceBean> resourceBeans = null;
      for (int i = 0; i < backupResources.mediaResources.size(); i++) {
         final MediaResource one = backupResources.mediaResources.get(i);
         if (one.type.equals("image")) {
            // ConfigStore maps an image URL to the local path of an earlier download; an empty
            // path means none was recorded.
            final String path = ConfigStore.getInstance().getPath(one.getUrl());
            if (!TextUtils.isEmpty(path)) {
               File f = new File(path);
               // A path was recorded but the file no longer exists, so the image is fetched again.
               // The callbacks are empty, so the stored path is not updated.
               if (!f.exists()) {
                  ImageUtil.loadFileOnly(AdSdkContext.getContext(), one.getUrl(), new ImageLoadCallback() {
                     @Override
                     public void onSuccess(File file) {
                     }

                     @Override
                     public void onFailed() {

                     }
                  });
               }
            } else {
               // No path recorded yet: download the image, and on success store where it was saved
               // so later runs can find it. A null file on success is ignored.
               ImageUtil.loadFileOnly(AdSdkContext.getContext(), one.getUrl(), new ImageLoadCallback() {
                  @Override
                  public void onSuccess(File file) {
                     if (file == null) {
                        return;
                     }
                     ConfigStore.getInstance().putPath(one.getUrl(), file.getAbsolutePath());
                  }

                  @Override
                  public void onFailed() {

                  }
               });
            }
         } else if (one.type.equals("video")) {
            VideoPreloader.preload(AdCacheConfig.getCacheContext(), AdCacheConfig.getCacheDir(), one.getUrl());
         } else if (one.type.equals("h5_zip")) {
            // Zip resources are gathered into one lazily created list, so no download task is
            // started when the document has none.
            if (resourceBeans == null) {
               resourceBeans = new ArrayList<WebviewResourceBean>();
            }
            resourceBeans.add(new WebviewResourceBean(one.type, one.url));
         }
      }

      if (resourceBeans != null) {
         // A single HtmlAdDownloadTask downloads every collected zip on the shared pool's
         // executor.
         HtmlAdDownloadTask task = new HtmlAdDownloadTask(AdSdkContext.getContext(), resourceBeans);
         task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), 0);
      }
   }

   /**
    * Opens the cursor that matches the Companion's type attribute; later child tags fill it until
    * the Companion end tag clears it. A null or empty type, or an unknown one, opens nothing.
    */
   private void parseCompanion(XmlPullParser parser) {
      String type = parser.getAttributeValue(null, "type");
      if (type != null && !TextUtils.isEmpty(type)) {
         if (type.equals("preview")) {
            // The list is attached to the ad only when it is first created.
            if (previewList == null) {
               ArrayList<InteractItem> list = new ArrayList<>();
               previewList = list;
               if (currentAd != null) {
                  currentAd.setVastAdPres(list);
               }
            }
            previewItem = new InteractItem();
            previewList.add(previewItem);

            // Asset width and height are the creative's own size, while width and height are the
            // display size; all are parsed with StringUtils.
            String id = parser.getAttributeValue(null, "id");
            String adSlotId = parser.getAttributeValue(null, "adSlotId");
            String width = parser.getAttributeValue(null, "assetWidth");
            String height = parser.getAttributeValue(null, "assetHeight");
            String showWidth = parser.getAttributeValue(null, "width");
            String showHeight = parser.getAttributeValue(null, "height");
            String time = parser.getAttributeValue(null, "t");
            previewItem.setType(type);
            previewItem.setId(StringUtils.parseInt(id));
            previewItem.setAdSlotId(StringUtils.parseInt(adSlotId));
            previewItem.setAssetWidth(StringUtils.parseInt(width));
            previewItem.setAssetHeight(StringUtils.parseInt(height));
            previewItem.setTime(StringUtils.parseInt(time));
            previewItem.setWidth(StringUtils.parseInt(showWidth));
            previewItem.setHeight(StringUtils.parseInt(showHeight));
         } else {
            // A poster Companion adds a native companion and marks the ad's companion container
            // with style type 1 and the showStyle attribute.
            if (!TextUtils.isEmpty(type) && type.equals("poster")) {
               nativeCompanion = new NativeCompanion();
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);

                  String showStyle = parser.getAttributeValue(null, "showStyle");
                  currentAd.getmCompanions().setShowStyle(ParseUtil.parseInt(showStyle));
                  currentAd.getmCompanions().setStyleType(1);
               }
            } else if (type != null && !TextUtils.isEmpty(type) && type.equals("multi_poster")) {
               if (currentAd != null) {
                  currentAd.setmCompanions(new CompanionPlus());
                  String showStyle = parser.getAttributeValue(null, "showStyle");
                  currentAd.getmCompanions().setShowStyle(ParseUtil.parseInt(showStyle));
                  currentAd.getmCompanions().setStyleType(2);
               }
            } else if (type != null && !TextUtils.isEmpty(type) && (type.equals("button") || type.equals("interact"))) {
               if (currentAd != null) {
                  List<InteractItem> vastInteractItem = currentAd.getInteractItemInfos();
                  if (vastInteractItem == null) {
                     vastInteractItem = new ArrayList();
                     currentAd.setInteractItemInfos(vastInteractItem);
                  }

                  currentInteract = new InteractItem();
                  vastInteractItem.add(currentInteract);

                  String id = parser.getAttributeValue(null, "id");
                  String adSlotId = parser.getAttributeValue(null, "adSlotId");
                  String width = parser.getAttributeValue(null, "assetWidth");
                  String height = parser.getAttributeValue(null, "assetHeight");
                  String showWidth = parser.getAttributeValue(null, "width");
                  String showHeight = parser.getAttributeValue(null, "height");
                  String time = parser.getAttributeValue(null, "t");
                  currentInteract.setType(type);
                  currentInteract.setId(StringUtils.parseInt(id));
                  currentInteract.setAdSlotId(StringUtils.parseInt(adSlotId));
                  currentInteract.setAssetWidth(StringUtils.parseInt(width));
                  currentInteract.setAssetHeight(StringUtils.parseInt(height));
                  currentInteract.setTime(StringUtils.parseInt(time));
                  currentInteract.setWidth(StringUtils.parseInt(showWidth));
                  currentInteract.setHeight(StringUtils.parseInt(showHeight));
               }
            } else if (!TextUtils.isEmpty(type) && type.equals("vote_native")) {
               nativeCompanion = new NativeCompanion();
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);
                  String showStyle = parser.getAttributeValue(null, "showStyle");
                  currentAd.getmCompanions().setShowStyle(ParseUtil.parseInt(showStyle));
                  currentAd.getmCompanions().setStyleType(3);
               }
            } else if (!TextUtils.isEmpty(type) && type.equals("float_windmill")) {
               String close = parser.getAttributeValue(null, "close");
               int closeValue = ParseUtil.parseInt(close);
               floatClicks = new Clicks();
               nativeCompanion = new NativeCompanion();
               nativeCompanion.setClose(closeValue);
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);
                  nativeCompanion.setClicks(floatClicks);
               }
            } else if (!TextUtils.isEmpty(type) && type.equals("thumbnail_pic")) {
               nativeCompanion = new NativeCompanion();
               nativeCompanion.setCompanionType(type);
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);
               }
            } else if (!TextUtils.isEmpty(type) && type.equals("float_native")) {
               multiCompanion = new CompanionPlus();
               String cid = parser.getAttributeValue(null, "id");
               multiCompanion.setCompanionId(ParseUtil.parseInt(cid));
               if (currentAd != null) {
                  currentAd.addCommonCompanionPlus(multiCompanion);
               }
            } else if ("zip_online".equals(type)) {//zip形式创意包
               nativeCompanion = new NativeCompanion();
               nativeCompanion.setCompanionType(type);
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);
               }
            } else if ("inner_feed".equalsIgnoreCase(type)) {
               ensureInnerVideo();
            } else if ("implant_img".equals(type)) {

               nativeCompanion = new NativeCompanion();
               nativeCompanion.setCompanionType(type);
               if (currentAd != null) {
                  currentAd.addCompanionNative(nativeCompanion);
               }
            }

         }
      }
   }

   /**
    * Links a MultiChoose entry to the first common companion of the current ad whose id equals the
    * entry's AdSlotId parsed as an integer; for example, AdSlotId "7" binds the companion with id
    * 7. It returns quietly when the ad, its list, the entry or its slot id is missing.
    */
   private void bindCommonCompanion(MultiChooseEntry choose) {
      if (currentAd == null || currentAd.getCommonPlusList() == null || choose == null || choose.getAdSlotId() == null) {
         return;
      }

      Iterator<CompanionPlus> it = currentAd.getCommonPlusList().iterator();
      while (it.hasNext()) {
         CompanionPlus plus = it.next();
         if (plus != null && plus.getCompanionId() == ParseUtil.parseInt(choose.getAdSlotId())) {
            choose.setCompanion(plus);
            break;
         }
      }
   }

   /**
    * Get-or-create for the float ad's caption, which then becomes the caption cursor. When there
    * is no float ad, the cursor keeps its previous value.
    */
   private void ensureCaption() {
      if (floatAd != null) {
         caption = floatAd.getCaption();
         if (caption == null) {
             caption = new CaptionStyle();
         }
         floatAd.setCaption(caption);
      }
   }

   /**
    * Get-or-create for the float ad's inner video. Title, lowercase impression, InnerFeed and
    * inner_feed companions all call it, so any of these tags inside a float ad gives that ad an
    * inner video object. Without a float ad, innerVideo keeps its previous value.
    */
   private void ensureInnerVideo() {
      if (floatAd != null) {
         innerVideo = floatAd.getInnerVideo();
         if (innerVideo == null) {
            innerVideo = new InnerVideoInfo();
         }
         floatAd.setInnerVideo(innerVideo);
      }
   }

   /**
    * Get-or-create for the float ad's inner feed, used by InnerFeed so that unfold_time,
    * expand_count, expand_day, bg_img and bg_color have a target.
    */
   private void ensureInnerFeed() {
      if (floatAd != null) {
         innerFeed = floatAd.getInnerFeed();
         if (innerFeed == null) {
            innerFeed = new InnerFeedInfo();
         }
         floatAd.setInnerFeed(innerFeed);
      }
   }

   /**
    * Opens a new VoteInfo. It goes to the open native companion first, otherwise to the float ad;
    * with neither open it is only filled, never attached.
    */
   private void parseVote(XmlPullParser parser) {
      vote = new VoteInfo();
      if (nativeCompanion != null) {
         nativeCompanion.setVote(vote);
      } else if (floatAd != null) {
         floatAd.setVoteMessage(vote);
      }
   }

   /**
    * Fills timing fields on slot params. A missing dao_time gives 0 and a missing imp_tp gives 1;
    * pre_time and show_type use ParseUtil's own default.
    */
   private PlatformAdParams applyTimingParams(PlatformAdParams params, String pre_time, String show_type, String daoTime, String imp_tp) {
      params.setPreTime(ParseUtil.parseInt(pre_time));
      params.setShowType(ParseUtil.parseInt(show_type));
      params.setDaoTime(ParseUtil.parseInt(daoTime, 0));
      params.setImpTp(ParseUtil.parseInt(imp_tp, 1));
      return params;
   }

   /**
    * Reads paster display flags. The explicit defaults are back_btn 0, voice_btn 0, clk_btn 1,
    * clk_area 0, dao_time 0 and imp_tp 1, so the click button is on unless the attribute says
    * otherwise.
    */
   private VASTAd applyPasterParams(VASTAd vastAd, XmlPullParser parser) {
      String pre_play = parser.getAttributeValue(null, "pre_play");
      String show_type = parser.getAttributeValue(null, "show_type");
      String req_type = parser.getAttributeValue(null, "req_type");
      String extra_type = parser.getAttributeValue(null, "extra_type");
      String back_btn = parser.getAttributeValue(null, "back_btn");
      String voice_btn = parser.getAttributeValue(null, "voice_btn");
      String clk_btn = parser.getAttributeValue(null, "clk_btn");
      String clk_area = parser.getAttributeValue(null, "clk_area");
      String msg_box = parser.getAttributeValue(null, "msg_box");
      String dao_time = parser.getAttributeValue(null, "dao_time");
      String imp_tp = parser.getAttributeValue(null, "imp_tp");

      vastAd.setPre_play(ParseUtil.parseInt(pre_play));
      vastAd.setShow_type(ParseUtil.parseInt(show_type));
      vastAd.setReq_type(ParseUtil.parseInt(req_type));
      vastAd.setExtra_type(extra_type);
      vastAd.setBack_btn(ParseUtil.parseInt(back_btn, 0));
      vastAd.setVoice_btn(ParseUtil.parseInt(voice_btn, 0));
      vastAd.setClk_btn(ParseUtil.parseInt(clk_btn, 1));
      vastAd.setClk_area(ParseUtil.parseInt(clk_area, 0));
      vastAd.setMsg_box(ParseUtil.parseInt(msg_box));
      vastAd.setDaoTime(ParseUtil.parseInt(dao_time, 0));
      vastAd.setImp_tp(ParseUtil.parseInt(imp_tp, 1));
      return vastAd;
   }

   /**
    * Returns the response built by the last parse; see the response field for what it holds after
    * a failure.
    */
   public AdResponse getResponse() {
      return this.response;
   }

   /**
    * Parses a VAST document. Returns 100000 on success, 104000 when parsing failed
    * and 103000 when the text is empty or holds no VAST content.
    */
   public int parse(String xml) {
      response = null;
      previewList = null;
      // Only a case-sensitive substring check: text containing "VAST" or "vast" anywhere is
      // parsed, while text that has only "Vast" returns 103000 without being read.
      if (!TextUtils.isEmpty(xml) && (xml.indexOf("VAST") >= 0 || xml.indexOf("vast") >= 0)) {
         try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getAttributeValue(null, name) matches only attributes
            // that have no namespace prefix.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            response = parseVast(parser);
            return 100000;
         } catch (Exception e) {
            parseError = e;
            return 104000;
         }
      }
      return 103000;
   }

   /**
    * Opens the HeadInfo cursor and attaches it to the current ad; flag, head_url and user_name
    * fill it until HeadInfo closes.
    */
   private void parseHeadInfo() {
      headInfo = new HeadInfo();
      if (currentAd != null) {
         currentAd.setHeadInfo(headInfo);
      }
   }



   /**
    * Loops until the XmlPullParser END_DOCUMENT event (1). START_TAG (2) goes to parseTag and
    * END_TAG (3) goes to endTag; text events are skipped here because the handlers read their own
    * text.
    */
   private AdResponse parseVast(XmlPullParser parser) throws Exception {
      response = new AdResponse();
      int eventType = -1;
      while (1 != (eventType = parser.next())) {
         String tag = parser.getName();

         if (2 == eventType) {
            parseTag(tag, parser);

         } else if (3 == eventType) {
            endTag(tag, parser);
         }
      }
      return response;
   }

   /**
    * A single dispatch on the start tag name. Many branches call parser.next() and then getText():
    * normally that moves onto the element's text, and the loop's next call reaches the end tag. On
    * an empty element, next() lands on the end tag instead, getText returns null, and that end tag
    * never reaches endTag.
    */
   private void parseTag(String tag, XmlPullParser parser) throws Exception {
      parseRootTag(tag, parser);
      if ("Ad".equals(tag)) {
         // nested Ad elements describe platform slots
         if (parser.getDepth() == 4) {
            if (response != null && response.isPlatform()) {
               parseSlotAd(parser);
               return;
            }
            parseBasicAd(parser);
            return;
         }
         String adType = parser.getAttributeValue(null, "type");
         String clk_macro = parser.getAttributeValue(null, "clk_macro");
         String bid = parser.getAttributeValue(null, "bid");
         String skip = parser.getAttributeValue(null, "skip");
         String hideLog = parser.getAttributeValue(null, "hideLog");
         String tkid = parser.getAttributeValue(null, "tkid");
         String id = parser.getAttributeValue(null, "id");
         String ad_timer = parser.getAttributeValue(null, "ad_timer");
         String daoTime = parser.getAttributeValue(null, "dao_time");
         String landAdLog = parser.getAttributeValue(null, "landAdLog");
         String tkctTime = parser.getAttributeValue(null, "tkct");
         String tokenString = parser.getAttributeValue(null, "Token");

         String clickMacro = parser.getAttributeValue(null, "clk_trac_macro");
         String clickCallback = parser.getAttributeValue(null, "clk_trac_value");
         String ad_render_state = parser.getAttributeValue(null, "self_render");
         String ad_mk = parser.getAttributeValue(null, "mk");
         // self_render and mk default to -1, so only an explicit value of 1 turns those flags on
         // in the shared tail below.
         int ad_render = NumberParser.parseInt(ad_render_state, -1);
         int mk = NumberParser.parseInt(ad_mk, -1);
         // Front, pause and progress ads go to the main ad list; only front sets hasFront.
         boolean isPauseorFront = "front".equals(adType) || "pause"
                 .equals(adType) || "progress".equals(adType);
         if (isPauseorFront) {
            currentAd = new VASTAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setSkipTimeout(ParseUtil.parseInt(skip));
            currentAd.setTkct(ParseUtil.parseInt(tkctTime));
            // A non-numeric expire is logged and stored as 0, while a missing one leaves the
            // expire value untouched.
            String expire = parser.getAttributeValue(null, "expire");
            if (!TextUtils.isEmpty(expire)) {
               try {
                  long et = Long.parseLong(expire);
                  currentAd.setExpire(et);
               } catch (NumberFormatException e) {
                  e.printStackTrace();
                  currentAd.setExpire(0);
               }
            }

            if ("pause".equals(adType)) {
               String adstyle = parser.getAttributeValue(null, "adstyle");
               String clk_area = parser.getAttributeValue(null, "clk_area");
               currentAd.setAdStyle(ParseUtil.parseInt(adstyle));
               currentAd.setClk_area(ParseUtil.parseInt(clk_area));
            }
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAd(currentAd);
            if ("front".equals(adType)) {
               response.setHasFront(true);
            }

         } else if ("paster".equals(adType) && response.isPlatform()) {
            currentAd = new VASTAd();
            currentAd = applyPasterParams(currentAd, parser);
            currentAd.setTkct(ParseUtil.parseInt(tkctTime));
            String adstyle = parser.getAttributeValue(null, "adstyle");
            String insertTime = parser.getAttributeValue(null, "t");
            String vip_show = parser.getAttributeValue(null, "vip_show");
            int show_type = ParseUtil.parseInt(parser.getAttributeValue(null, "show_type"));
            int mAdstyle = ParseUtil.parseInt(adstyle);
            // Ad style 5 turns on the response-wide st_pre flag and its delay from the st_pre
            // attribute; the last such ad decides the delay.
            if (mAdstyle == 5) {
               String delay_time = parser.getAttributeValue(null, "st_pre");
               response.setStPre(true);
               response.setStPreTime(ParseUtil.parseInt(delay_time));
            }
            currentAd.setAdStyle(mAdstyle);
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setShowAdLog(ParseUtil.parseInt(hideLog, 0));
            currentAd.setVip_show(ParseUtil.parseInt(vip_show));

            pasterAd = currentAd;
            pasterAd.setInsertTime(insertTime);
            pasterAd.setSkipTimeout(ParseUtil.parseInt(skip));
            currentAd.setAd_timer(ParseUtil.parseInt(ad_timer, 1));
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            // show_type 3 also registers a slot entry with constructor value 100 for this paster,
            // timed from its t attribute.
            if (3 == show_type) {
               String req = parser.getAttributeValue(null, "req");
               String pre_time = parser.getAttributeValue(null, "pre_time");
               String showType = parser.getAttributeValue(null, "show_type");
               String dao_time = parser.getAttributeValue(null, "dao_time");
               String impType = parser.getAttributeValue(null, "imp_tp");

               PlatformAdParams params = new PlatformAdParams(100, (long) ParseUtil.parseTime(insertTime), ParseUtil.parseInt(id), ParseUtil.parseInt(req));
               params = applyTimingParams(params, pre_time, showType, dao_time, impType);

               response.addPlatformAd(params);
            } else if (1 == show_type) {
               String expire = parser.getAttributeValue(null, "expire");
               if (!TextUtils.isEmpty(expire)) {
                  try {
                     long et = Long.parseLong(expire);
                     currentAd.setExpire(et);
                  } catch (NumberFormatException e) {
                     e.printStackTrace();
                     currentAd.setExpire(0);
                  }
               }
               response.setHasFront(true);
            }

            // A show_type 1 paster goes to the main ad list like front ads; every other paster
            // goes to the VAST list.
            if (1 == show_type) {
               response.addAd(currentAd);
            } else {
               response.addAdVast(pasterAd);
            }

         } else if ("mid".equals(adType) || "focus".equals(adType) || "backend".equals(adType)) {
            currentAd = new VASTAd();
            String adstyle = parser.getAttributeValue(null, "adstyle");
            currentAd.setAdStyle(ParseUtil.parseInt(adstyle));
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setShowAdLog(ParseUtil.parseInt(hideLog));
            pasterAd = currentAd;
            pasterAd.setInsertTime(parser.getAttributeValue(null, "t"));
            pasterAd.setSkipTimeout(ParseUtil.parseInt(skip));
            currentAd.setAd_timer(ParseUtil.parseInt(ad_timer));
            currentAd.setDaoTime(ParseUtil.parseInt(daoTime));
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAdVast(pasterAd);
         } else if ("reward".equals(adType)) {
            currentAd = new IncentiveVastAd();
            currentAd.setToken(tokenString);
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            String retain = parser.getAttributeValue(null, "retain");
            currentAd.setRetain(ParseUtil.parseInt(retain));
            incentiveAd = (IncentiveVastAd) currentAd;
            response.addAd(incentiveAd);
         } else if ("focus-head".equals(adType)) {
            String t = parser.getAttributeValue(null, "t");
            String req = parser.getAttributeValue(null, "req");
            PlatformAdParams params = new PlatformAdParams(7, (long) ParseUtil.parseTime(t), ParseUtil.parseInt(id), ParseUtil.parseInt(req));

            response.addPlatformAd(params);
            currentAd = new VASTAd();
            String adstyle = parser.getAttributeValue(null, "adstyle");
            currentAd.setAdStyle(ParseUtil.parseInt(adstyle));
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setShowAdLog(ParseUtil.parseInt(hideLog));
            pasterAd = currentAd;
            pasterAd.setInsertTime(t);
            pasterAd.setSkipTimeout(ParseUtil.parseInt(skip));
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAdVast(pasterAd);
         } else if ("float".equals(adType) || "ai_implant".equals(adType) || "baike_float".equals(adType)) {
            currentAd = new VASTFloatAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            floatAd = (VASTFloatAd) currentAd;
            String insertTime = parser.getAttributeValue(null, "t");
            floatAd.setInsertTime(insertTime);
            String adstyle = parser.getAttributeValue(null, "adstyle");
            floatAd.setAdStyle(ParseUtil.parseInt(adstyle));
            String interact = parser.getAttributeValue(null, "interact");
            floatAd.setInteract(interact);
            String joinMethod = parser.getAttributeValue(null, "joinMethod");
            floatAd.setJoinMethod(ParseUtil.parseInt(joinMethod));
            floatAd.setSkipTimeout(ParseUtil.parseInt(skip));
            String playerUse = parser.getAttributeValue(null, "playerUse");
            floatAd.setPlayerUse(ParseUtil.parseInt(playerUse));
            String fixed = parser.getAttributeValue(null, "fixed");
            floatAd.setFixed(ParseUtil.parseInt(fixed));
            String bgColor = parser.getAttributeValue(null, "bgColor");
            floatAd.setBgColor(StringUtils.parseColor(bgColor));
            String ai_plan = parser.getAttributeValue(null, "ai_plan");
            floatAd.setPlanId(ai_plan);
            floatAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            // The delay is drawn uniformly below delay_expose; for example, 3000 gives a value
            // from 0 to 2999. A value of 0 or less leaves the delay unset.
            Random random = new Random();
            String delay_expose = parser.getAttributeValue(null, "delay_expose");
            int delayRandexpose = ParseUtil.parseInt(delay_expose);
            if (delayRandexpose > 0) {
               floatAd.setDelayRandTime(random.nextInt(delayRandexpose));
            }

            response.addAd(floatAd);
            // Ad style 12 gets its inner video object immediately, before any extension tag asks
            // for it.
            if ("12".equalsIgnoreCase(adstyle)) {
               ensureInnerVideo();
            }

         } else if ("live_float".equals(adType)) {
            currentAd = new VASTFloatAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            floatAd = (VASTFloatAd) currentAd;
            String insertTime = parser.getAttributeValue(null, "t");
            floatAd.setInsertTime(insertTime);
            String adstyle = parser.getAttributeValue(null, "adstyle");
            floatAd.setAdStyle(ParseUtil.parseInt(adstyle));
            String interact = parser.getAttributeValue(null, "interact");
            floatAd.setInteract(interact);
            String joinMethod = parser.getAttributeValue(null, "joinMethod");
            floatAd.setJoinMethod(ParseUtil.parseInt(joinMethod));
            String fixed = parser.getAttributeValue(null, "fixed");
            floatAd.setFixed(ParseUtil.parseInt(fixed));
            floatAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));

            Random random = new Random();
            String delay_expose = parser.getAttributeValue(null, "delay_expose");
            int delayRandexpose = ParseUtil.parseInt(delay_expose);
            if (delayRandexpose > 0) {
               floatAd.setDelayRandTime(random.nextInt(delayRandexpose));
            }

            response.addAd(floatAd);
         } else if ("rprain_channel".equals(adType)) {
            currentAd = new VASTChannelAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            channelAd = (VASTChannelAd) currentAd;
            String delay_expose = parser.getAttributeValue(null, "delay_expose");
            currentAd.setDelayRand(ParseUtil.parseInt(delay_expose));
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAd(channelAd);
         } else if ("rprain_video".equals(adType)) {
            currentAd = new VASTChannelAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            channelAd = (VASTChannelAd) currentAd;
            String delay_expose = parser.getAttributeValue(null, "delay_expose");
            currentAd.setDelayRand(ParseUtil.parseInt(delay_expose));
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAd(channelAd);
         } else if ("banner".equals(adType) || "el".equals(adType)) {
            String flow_wifi_state = parser.getAttributeValue(null, "flow_wifi_state");
            String flow_cellular = parser.getAttributeValue(null, "flow_cellular");
            String roll_time = parser.getAttributeValue(null, "roll_time");
            String clk_area = parser.getAttributeValue(null, "clk_area");
            currentAd = new VASTChannelAd();
            currentAd.setToken(tokenString);
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setClk_area(ParseUtil.parseInt(clk_area));
            channelAd = (VASTChannelAd) currentAd;
            currentAd.setmFlowWifiState(ParseUtil.parseInt(flow_wifi_state));
            currentAd.setmFlow_cellular(ParseUtil.parseInt(flow_cellular));
            int rollTime = ParseUtil.parseInt(roll_time);
            if (0 == rollTime) {
               rollTime = 5;
            }

            currentAd.setRoolTime(rollTime);
            String expire = parser.getAttributeValue(null, "expire");
            if (!TextUtils.isEmpty(expire)) {
               try {
                  long et = Long.parseLong(expire);
                  currentAd.setExpire(et);
               } catch (NumberFormatException e) {
                  e.printStackTrace();
                  currentAd.setExpire(0);
               }
            }

            String adstyle = parser.getAttributeValue(null, "adstyle");
            String close = parser.getAttributeValue(null, "close");
            channelAd.setAdStyle(ParseUtil.parseInt(adstyle));
            channelAd.setId(parser.getAttributeValue(null, "id"));
            channelAd.setBgColor(StringUtils.parseColor(parser.getAttributeValue(null, "bgColor")));
            channelAd.setClose(ParseUtil.parseInt(close));
            channelAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            response.addAd(channelAd);


         } else if ("barrage".equals(adType)) {
            currentAd = new VASTBarrageAd();
            currentAd.setmAdtype(adType);
            currentAd.setClk_macro(clk_macro);
            currentAd.setLandAdLog(ParseUtil.parseInt(landAdLog, 0));
            barrageAd = (VASTBarrageAd) currentAd;
            String interact = parser.getAttributeValue(null, "interact");
            barrageAd.setInteract(interact);
            String bgColor = parser.getAttributeValue(null, "bgColor");
            barrageAd.setBgColor(StringUtils.parseColor(bgColor));
            String adstyle = parser.getAttributeValue(null, "adstyle");
            barrageAd.setAdStyle(ParseUtil.parseInt(adstyle));
            response.addAd(barrageAd);
         }

         // Applied to every type that set currentAd. It sets showAdLog again from hideLog with
         // ParseUtil's default, so the value stored here is the one that remains.
         if (currentAd != null) {
            currentAd.setShowAdLog(ParseUtil.parseInt(hideLog));
            currentAd.setBid(bid);
            currentAd.setSelfRender(ad_render == 1);
            currentAd.setTaskId(tkid);
            currentAd.setVastAid(ParseUtil.parseInt(id));
            currentAd.setClk_trac_macro(clickMacro);
            currentAd.setClk_trac_value(clickCallback);
            currentAd.setMk(mk == 1);
         }
      } else if ("IsBidding".equals(tag)) {
         // The bidding text elements write to the current ad and do nothing outside an Ad.
         parser.next();
         String ret = parser.getText();
         if (currentAd != null) {
            currentAd.setIsBidding(ParseUtil.parseInt(ret));
         }
      } else if ("Adm".equals(tag)) {
         parser.next();
         String xmlStr = parser.getText();
         if (currentAd != null) {
            currentAd.setAdm(xmlStr);
         }
      } else if ("AuctionPrice".equals(tag)) {
         parser.next();
         String auctionPrice = parser.getText();
         if (currentAd != null) {
            currentAd.setAuctionPrice(auctionPrice);
         }
      } else if ("rain_id".equals(tag)) {
         // rain_id, countdown_id, channel_ids and nt write to currentAd without a null check, so
         // they must appear inside an Ad. Outside one, the exception makes parse return 104000.
         parser.next();
         currentAd.setRainId(parser.getText());
      } else if ("countdown_id".equals(tag)) {
         parser.next();
         currentAd.setCountDownId(parser.getText());
      } else if ("channel_ids".equals(tag)) {
         parser.next();
         currentAd.setChannelId(parser.getText());
      } else if ("nt".equals(tag)) {
         // A non-numeric nt text throws NumberFormatException and also ends the parse.
         parser.next();
         currentAd.setNt(Long.valueOf(parser.getText()));
      } else if ("ResInfo".equals(tag)) {
         parser.next();
         String resInfo = parser.getText();
         if (currentAd != null) {
            currentAd.setResInfo(resInfo);
         }
      }  else if ("MgMiniProgramUrl".equals(tag)) {
            parser.next();
            String mgMiniProgramUrl = parser.getText();
            if (currentAd != null) {
                currentAd.setMgMiniProgramUrl(mgMiniProgramUrl);
            }
      }else if ("Impression".equals(tag)) {
         // The uppercase Impression belongs to the ad itself and is stored under its sdk attribute
         // after decoding.
         String sdk = parser.getAttributeValue(null, "sdk");
         String enc = parser.getAttributeValue(null, "enc");
         parser.next();
         String impression = parser.getText();
         impression  = decodeField(impression, enc);
         if (currentAd != null) {
            currentAd.addImpression(sdk, impression);
         }
      } else if ("impression".equals(tag)) {
         String sdk = parser.getAttributeValue(null, "sdk");
         String enc = parser.getAttributeValue(null, "enc");
         parser.next();
         String impression = parser.getText();
         impression = decodeField(impression, enc);
         if (nativeCompanion != null) {
            nativeCompanion.addImpression(sdk, impression);
         } else if (multiCompanion != null) {
            multiCompanion.addImpression(sdk, impression);
         }
         ensureInnerVideo();
         if (innerVideo != null) {
            innerVideo.addImpression(sdk, impression);
         }
      } else if ("NonLinearAds".equals(tag)) {
         // Opens the click container for non-linear ads; a following NonLinear tag keeps a
         // reference to it.
         videoClicks = new Clicks();

      } else if ("VoteOption".equals(tag)) {
         // Options are added to the open vote. Image, Counter, VoteUri and Content then fill this
         // option until it closes.
         voteOption = new VoteOption();
         if (vote != null) {
            vote.addOption(voteOption);
         }
      } else if ("VASTAdTagURI".equals(tag)) {
         parser.next();
         String uri = parser.getText();
         if (currentAd != null && !TextUtils.isEmpty(uri)) {
            if (uri.contains("sdk://toutiao")) {
               String decodeString = URLDecoder.decode(uri);
               currentAd.setOrginTargetURI(decodeString);
               currentAd.setAdFrom("toutiao");
               String vastTargetStyle = StringUtils.substringAfter(decodeString, "style=");
               currentAd.setVastTargetStyle(vastTargetStyle);
               String vastTargetURI = StringUtils.substringBetween(decodeString, "id=", "&");
               currentAd.setVastTargetURI(vastTargetURI);
            } else if (uri.contains("sdk://ylh")) {
               String decodeString = URLDecoder.decode(uri);
               currentAd.setOrginTargetURI(decodeString);
               currentAd.setAdFrom("ylh");
               String vastTargetStyle = StringUtils.substringAfter(decodeString, "style=");
               currentAd.setVastTargetStyle(vastTargetStyle);
               String vastTargetURI = StringUtils.substringBetween(decodeString, "id=", "&");
               currentAd.setVastTargetURI(vastTargetURI);
            } else {
               // Any other URI is stored as the target unchanged, with a fixed source label.
               currentAd.setAdFrom("google");
               currentAd.setVastTargetURI(uri);
            }
         }
      } else if ("NonLinear".equals(tag)) {
         // Each NonLinear adds a new static resource to the ad and shares the current videoClicks
         // with it; its width and height are also copied onto the ad.
         staticResource = new VASTStaticResource();
         staticResource.setVideoClick(videoClicks);
         if (currentAd != null) {
            currentAd.addStaticResource(staticResource);
         }
         String width = parser.getAttributeValue(null, "width");
         String height = parser.getAttributeValue(null, "height");
         String wratio = parser.getAttributeValue(null, "wratio");
         String strict = parser.getAttributeValue(null, "strict");
         int w = ParseUtil.parseInt(width);
         int h = ParseUtil.parseInt(height);
         // wratio defaults to 0 when absent or unparsable.
         float r = ParseUtil.parseFloat(wratio, 0.0F);
         int s = ParseUtil.parseInt(strict);


         staticResource.setWidth(w);
         staticResource.setWidth(w);
         staticResource.setAdWratio(r);
         staticResource.setAdStrict(s);
         staticResource.setHeight(h);

         if (currentAd != null) {
            currentAd.setWidth(w);
            currentAd.setHeight(h);
         }

      } else if ("Tracking".equals(tag)) {
         // Every tracking URL is decoded with the element's enc attribute. Where the event belongs
         // is decided by priority: the native companion first, then the interact item, then the
         // ad.
         String event = parser.getAttributeValue(null, "event");
         String sdk = parser.getAttributeValue(null, "sdk");
         String enc = parser.getAttributeValue(null, "enc");
         // Skip events keep the skip attribute with the URL as a TaggedValue, stored per sdk on
         // the ad.
         if ("skip".equals(event)) {
            String skip = parser.getAttributeValue(null, "skip");
            parser.next();
            String skipUrl = parser.getText();
            skipUrl = decodeField(skipUrl, enc);
            if (currentAd != null) {
               TaggedValue value = new TaggedValue(ParseUtil.parseInt(skip), skipUrl);
               currentAd.addTrackingEventBean(sdk, value);
            }
         } else if ("click".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("click", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "click", clkPath);
            }
         } else if ("dlSt".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("dlSt", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "dlSt", clkPath);
            }
         } else if ("dlFin".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("dlFin", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "dlFin", clkPath);
            }
         } else if ("insSt".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("insSt", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "insSt", clkPath);
            }
         }  else if ("insFin".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("insFin", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "insFin", clkPath);
            }
         } else if ("convert".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("convert", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setClickTrackUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "convert", clkPath);
            }
         } else if ("start".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("start", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setStartUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "start", clkPath);
            }
         } else if ("feed_play".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "feed_play", clkPath);
            }
         } else if ("feed_over".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "feed_over", clkPath);
            }
         } else if ("feed_break".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "feed_break", clkPath);
            }
         } else if ("favor".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("favor", clkPath);
            }
         } else if ("firstQuartile".equals(event)) {
            // Quartile, completion, view, mute and full-screen events are always ad-level.
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "firstQuartile", clkPath);
            }
         } else if ("midpoint".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "midpoint", clkPath);
            }
         } else if ("thirdQuartile".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "thirdQuartile", clkPath);
            }
         } else if ("complete".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "complete", clkPath);
            }
         } else if ("err".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentInteract != null) {
               currentInteract.setErrorUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "err", clkPath);
            }
         } else if ("view".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "view", clkPath);
            }
         } else if ("fb".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "fb", clkPath);
            }
         } else if ("full".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "full", clkPath);
            }
         } else if ("mute".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "mute", clkPath);
            }
         } else if ("unmute".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "unmute", clkPath);
            }
         } else if ("landClose".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("landClose", clkPath);
            } else if (null != currentAd) {
               currentAd.addTrackingEvent(sdk, "landClose", clkPath);
            }
         } else if ("landClick".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("landClick", clkPath);
            } else if (null != currentAd) {
               currentAd.addTrackingEvent(sdk, "landClick", clkPath);
            }
         } else if ("close".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (nativeCompanion != null) {
               nativeCompanion.addTrackingEvent("close", clkPath);
            } else if (currentInteract != null) {
               currentInteract.setCloseUrl(clkPath);
            } else if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "close", clkPath);
            }
         } else if ("interactTrace".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "interactTrace", clkPath);
            }
         } else if ("tskFin".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "tskFin", clkPath);
            }
         } else if ("watFin".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "watFin", clkPath);
            }
         } else if ("exit".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "exit", clkPath);
            }
         } else if ("retSuc".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "retSuc", clkPath);
            }
         } else if ("retFai".equals(event)) {
            parser.next();
            String clkPath = parser.getText();
            clkPath = decodeField(clkPath, enc);
            if (currentAd != null) {
               currentAd.addTrackingEvent(sdk, "retFai", clkPath);
            }
         }
      } else if ("VideoClicks".equals(tag)) {
         videoClicks = new Clicks();
         if (currentAd != null) {
            currentAd.setVideoClick(videoClicks);
         }
      } else if ("ClickThrough".equals(tag) || "NonLinearClickThrough".equals(tag)) {
         String action = parser.getAttributeValue(null, "external");
         if (videoClicks != null) {
            String external = action == null ? "0" : action;
            videoClicks.setExternal(external);
         }

         String confirm = parser.getAttributeValue(null, "confirm");
         if (videoClicks != null) {
            String value  = confirm == null ? "0" : confirm;
            videoClicks.setSchemeNoticeConfirm(ParseUtil.parseInt(value));
         }
         action = parser.getAttributeValue(null, "action");
         if (currentAd != null) {
            currentAd.setAction(action);
         }
         if (videoClicks != null) {
            videoClicks.setAction(action);
         }

         action = parser.getAttributeValue(null, "click_style");
         if (videoClicks != null) {
            videoClicks.setClickStyle(action);
         }

         action = parser.getAttributeValue(null, "click_desc");
         if (videoClicks != null) {
            videoClicks.setClickDesc(action);
         }

         action = parser.getAttributeValue(null, "hid");
         if (videoClicks != null) {
            videoClicks.setHid(action);
         }

         action = parser.getAttributeValue(null, "vid");
         if (videoClicks != null) {
            videoClicks.setVid(action);
         }
         action = parser.getAttributeValue(null, "pre_load");
         if (videoClicks != null) {
            videoClicks.setPre_load(action);
         }

         // The element text is the click-through target; an empty element yields null.
         parser.next();
         String target = parser.getText();
         if (videoClicks != null) {
            videoClicks.setClickThrough(target);
         }
      } else if ("ClickTracking".equals(tag) || "NonLinearClickTracking".equals(tag)) {
         String clkNone = parser.getAttributeValue(null, "sdk");
         String clkEnc = parser.getAttributeValue(null, "enc");
         parser.next();
         String clk = parser.getText();
         clk = decodeField(clk, clkEnc);

         if (videoClicks != null) {
            videoClicks.addClickTracking(clkNone, clk);
         }
         if (floatClicks != null) {
            floatClicks.addClickTracking(clkNone, clk);
         }
      } else if ("Entrance".equals(tag)) {
         parser.next();
         String entry = parser.getText();
         if (!TextUtils.isEmpty(entry) && incentiveAd != null) {
            incentiveAd.setEntryce(entry);
         }
      } else if ("Duration".equals(tag)) {
         parser.next();
         parser.getDepth();
         String duration = parser.getText();
         if (!TextUtils.isEmpty(duration)) {
            String[] res = duration.split(":");
            if (res.length == 3) {
               int ret = 0;
               try {
                  int hour = ParseUtil.parseInt(res[0]);
                  int min = ParseUtil.parseInt(res[1]);
                  int ss = ParseUtil.parseInt(res[2]);
                  ret = hour * 3600 + min * 60 + ss;
               } catch (Exception e) {
                  //ignore parse exception
               }

               // An interact item takes the duration instead of the ad. The ad keeps the first
               // positive duration it gets, so later Duration tags do not overwrite it.
               if (currentInteract != null) {
                  currentInteract.setDuration(ret);
               } else {
                  if (currentAd != null && currentAd.getDuration() <= 0) {
                     currentAd.setDuration(ret);
                  }
               }

               // The native companion receives the duration independently of the branch above.
               if (nativeCompanion != null) {
                  nativeCompanion.setDuration(ret);
               }
            }
         }
      } else if ("MediaFile".equals(tag)) {
         // The media file copies the ad's duration when it is read, so a Duration tag that comes
         // after the MediaFile does not reach this file.
         if (currentAd != null) {
            VASTMediaFile media = new VASTMediaFile();
            media.setDuration(currentAd.getDuration());
            media.setVideoClick(videoClicks);
            currentAd.setVideoClick(videoClicks);

            media.setDelivery(parser.getAttributeValue(null, "delivery"));
            media.setType(parser.getAttributeValue(null, "type"));
            media.setWidth(BigInteger.valueOf((long)ParseUtil.parseInt(parser.getAttributeValue(null, "width"))));
            media.setHeight(BigInteger.valueOf((long)ParseUtil.parseInt(parser.getAttributeValue(null, "height"))));

            // The element text is the media URL; an empty element gives a null value.
            parser.next();

            media.setValue(parser.getText());

            currentAd.addMediafile(media);
         }
      } else if ("StaticResource".equals(tag)) {
         String type = parser.getAttributeValue(null, "creativeType");
         String type_open = parser.getAttributeValue(null, "open_way");

         String md5 = parser.getAttributeValue(null, "md5");
         // md5 goes to the open static resource whatever branch takes the URL below.
         if(staticResource != null){
             staticResource.setMd5(md5);
         }

         parser.getDepth();
         // The URL goes to the first open target in this order: preview item, interact item,
         // reward ad icon, native companion, and finally the NonLinear static resource.
         if (previewItem != null) {
            previewItem.setCreativeType(type);
            parser.next();
            String value = parser.getText();
            previewItem.setResourceUrl(value);
         } else if (currentInteract != null) {
            String subType = parser.getAttributeValue(null, "subType");
            currentInteract.setCreativeType(type);
            currentInteract.setSubType(subType);
            parser.next();
            String value = parser.getText();
            currentInteract.setResourceUrl(value);
         } else if (incentiveAd != null) {
            parser.next();
            String t = parser.getText();
            incentiveAd.setIcon(t);
         }
         else if (nativeCompanion != null) {
            String cWidth = parser.getAttributeValue(null, "cWidth");
            String cHeight = parser.getAttributeValue(null, "cHeight");
            int creativeWidth = ParseUtil.parseInt(cWidth);
            int creativeHeight = ParseUtil.parseInt(cHeight);
            parser.next();
            String cValue = parser.getText();
            // The native companion's type decides the field: zip_online stores a zip URL,
            // implant_img an implant image, and anything else the main image.
            if("zip_online".equals(nativeCompanion.getCompanionType())){
               nativeCompanion.setZipUrl(cValue);
            } else if ("implant_img".equals(nativeCompanion.getCompanionType())) {
               nativeCompanion.setImplantImage(cValue);
            } else {
               nativeCompanion.setMainImage(cValue);
            }
            nativeCompanion.md5 = md5;
            nativeCompanion.setCreativeWidth(creativeWidth);
            nativeCompanion.setCreativeHeight(creativeHeight);
            nativeCompanion.setCreativeType(type);
            nativeCompanion.setOpenWay(ParseUtil.parseInt(type_open));
         } else {
            if(staticResource != null){
               staticResource.setType(type);
            }
            String style = parser.getAttributeValue(null, "style");

            if(staticResource != null){
               staticResource.setStyle(style);
            }

            String cid = parser.getAttributeValue(null, "cid");

            if(staticResource != null){
               staticResource.setCid(cid);
            }

            parser.next();

            String url = parser.getText();

            if(staticResource != null){
               staticResource.setUrl(url);
            }
         }
      } else if ("Desc".equals(tag)) {
         parser.next();
         String desc = parser.getText();
         if (eCommerce != null) {
            eCommerce.setDescription(desc);
         } else if (nativeCompanion != null) {
            nativeCompanion.setDescription(desc);
         } else if (currentAd != null) {
            currentAd.setDiscription(desc);
         }
      } else if ("Type".equals(tag)) {
         parser.next();
         String adTitle = parser.getText();
         if (eCommerce != null) {
            eCommerce.setType(ParseUtil.parseInt(adTitle));
         }
      } else if ("CurrentPrice".equals(tag)) {
         parser.next();
         String price = parser.getText();
         if (eCommerce != null) {
            eCommerce.setCurrentPrice(price);
         }
      } else if ("Color".equals(tag)) {//投票Vote 或 AiFollow 颜色
         // The vote takes priority over the AI follow block.
         parser.next();
         String color = parser.getText();
         if (vote != null) {
            vote.setColor(color);
         } else if (aiFollow != null) {
            aiFollow.setColor(color);
         }
      } else if ("ButtonDesc".equals(tag)) {
         parser.next();
         if (aiFollow != null) {
            aiFollow.setButtonDesc(parser.getText());
         }
      } else if ("Image".equals(tag)) {
         parser.next();
         String image = parser.getText();
         if (voteOption != null) {
            voteOption.setImage(image);
         }
      } else if ("Counter".equals(tag)) {
         parser.next();
         String counter = parser.getText();
         if (voteOption != null) {
            // A missing or unparsable counter defaults to 1.
            voteOption.setCounter(NumberParser.parseInt(counter, 1));
         }
      } else if ("VoteUri".equals(tag)) {
         parser.next();
         String voteUri = parser.getText();
         if (voteOption != null) {
            voteOption.setVoteUri(voteUri);
         }
      } else if ("Icon".equals(tag)) {
         parser.next();
         String icon = parser.getText();
         if (vote != null) {
            vote.setIcon(icon);
         }
      } else if ("ButtonTitle".equals(tag)) {
         parser.next();
         String btn = parser.getText();
         if (eCommerce != null) {
            eCommerce.setButtonTitle(btn);
         } else if (nativeCompanion != null) {
            nativeCompanion.setButtonTitle(btn);
         }
      } else if ("MainImage".equals(tag)) {
         parser.next();
         String page = parser.getText();
         if (nativeCompanion != null) {
            nativeCompanion.setMainImage(page);
         }
      } else if ("HideButton".equals(tag)) {
         parser.next();
         String button = parser.getText();
         if (nativeCompanion != null) {
            nativeCompanion.setHideButton(ParseUtil.parseInt(button));
         }
      } else if ("SubImage".equals(tag)) {
         parser.next();
         String subImage = parser.getText();
         if (nativeCompanion != null) {
            nativeCompanion.setSubImage(subImage);
         }
      } else if ("Advertiser".equals(tag)) {
         parser.next();
         String advertiser = parser.getText();
         if (currentAd != null) {
            currentAd.setAdOrigin(advertiser);
         }
      } else if ("Banner".equals(tag)) {
         parser.next();
         String banner = parser.getText();
         if (vote != null) {
            vote.setBanner(banner);
         }
      } else if ("HistoryPrice".equals(tag)) {
         parser.next();
         String price = parser.getText();
         if (eCommerce != null) {
            eCommerce.setHistoryPrice(price);
         }
      } else if ("Content".equals(tag)) {//投票的内容
         parser.next();
         String content = parser.getText();
         if (voteOption != null) {
            voteOption.setContent(content);
         }
      } else if ("Button".equals(tag)) {
         if (button == null) {
            button = new ButtonObject();
            if (currentAd != null) {
               currentAd.setButtonObject(button);
            }
         }
      } else if ("TextPos".equals(tag)) {//AiFollow文本位置
         parser.next();
         String textPos = parser.getText();
         if (aiFollow != null) {
            aiFollow.setTextPos(ParseUtil.parseInt(textPos));
         }
      } else if ("MultiChoose".equals(tag)) {
         multiChoose = new MultiChooseEntry();
         if (floatAd != null) {
            floatAd.addMultiChooseEntry(multiChoose);
         }
      } else if ("Title".equals(tag)) {
         parser.next();
         String title = parser.getText();
         // A title goes to exactly one of these targets in this priority order, with the ad last.
         if (multiChoose != null) {
            multiChoose.setTitle(title);
         } else if (eCommerce != null) {
            eCommerce.setTitle(title);
         } else if (vote != null) {
            vote.setTitle(title);
         } else if (nativeCompanion != null) {
            nativeCompanion.setTitle(title);
         } else if (button != null) {
            button.setTitle(title);
         } else if (aiFollow != null) {
            aiFollow.setTitle(title);
         } else if (currentAd != null) {
            currentAd.setTitle(title);
         }
         // The title is always copied to the float ad's inner video as well, which is created if
         // the float ad has none.
         ensureInnerVideo();
         if (innerVideo != null) {
            innerVideo.title = title;
         }
      } else if ("AdSlotId".equals(tag)) {
         parser.next();
         String asid = parser.getText();
         if (multiChoose != null) {
            multiChoose.setAdSlotId(asid);
         }
      } else if ("Error".equals(tag)) {
         parser.next();
         String error = parser.getText();
         if (currentAd != null) {
            currentAd.addError(error);
         }
      } else if ("Trace".equals(tag)) {
         parser.next();
         String traces = parser.getText();
         if (currentAd != null) {
            currentAd.addTraceCheck(traces);
         }
      } else if ("AdLost".equals(tag)) {
         parser.next();
         String adLost = parser.getText();
         if (null != currentAd) {
            currentAd.setAdlosturl(adLost);
         }
      } else if ("CreativeNetTimeout".equals(tag)) {
         parser.next();
         String timeout = parser.getText();
         response.setCreativeNetTimeout(ParseUtil.parseInt(timeout));
      } else if ("show_time".equals(tag)) {
         parser.next();
         String showTime = parser.getText();
         if (innerVideo != null) {
            innerVideo.showTime = ParseUtil.parseInt(showTime);
         }
      } else if ("BgImg".equals(tag)) {
         parser.next();
      } else if ("SelHeadImg".equals(tag)) {
         parser.next();

      } else if ("SelHeadColor".equals(tag)) {
         parser.next();

      } else if ("title_color".equals(tag)) {
         // The caption fields are plain strings and are written only while a Caption element is
         // open.
         parser.next();
         if (caption != null) {
            caption.titleColor = parser.getText();
         }
      } else if ("title_bgcolor".equals(tag)) {
         parser.next();
         if (caption != null) {
            caption.titleBgColor = parser.getText();
         }

      } else if ("desc_color".equals(tag)) {
         parser.next();
         if (caption != null) {
            caption.descColor = parser.getText();
         }
      } else if ("desc_bgcolor".equals(tag)) {
         parser.next();
         if (caption != null) {
            caption.descBgColor = parser.getText();
         }
      } else if ("caption_time".equals(tag)) {
         parser.next();
         if (caption != null) {
            caption.captionTime = parser.getText();
         }
      } else if ("unfold_time".equals(tag)) {
         parser.next();
         if (innerFeed != null) {
            innerFeed.unfoldTime = ParseUtil.parseInt(parser.getText());
         }
      } else if ("expand_count".equals(tag)) {
         parser.next();
         if (innerFeed != null) {
            innerFeed.expandCount = ParseUtil.parseInt(parser.getText());
         }
      } else if ("expand_day".equals(tag)) {
         parser.next();
         if (innerFeed != null) {
            innerFeed.expandDay = ParseUtil.parseInt(parser.getText());
         }
      } else if ("bg_img".equals(tag)) {
         parser.next();
         if (innerFeed != null) {
            innerFeed.bgImg = parser.getText();
         }
      } else if ("bg_color".equals(tag)) {
         parser.next();
         if (innerFeed != null) {
            innerFeed.bgColor = parser.getText();
         }
      } else if ("BackUpResources".equals(tag)) {
         backupResources = new BackupResources();
      } else if ("Resource".equals(tag)) {
         currentResource = new MediaResource();
         if (backupResources != null) {
            backupResources.addResource(currentResource);
         }
      } else if ("type".equals(tag)) {
         if (currentResource != null) {
            parser.next();
            String type = parser.getText();
            currentResource.setType(type);
         }
      } else if ("url".equals(tag)) {
         if (currentResource != null) {
            parser.next();
            String url = parser.getText();
            currentResource.setUrl(url);
         }
      } else if ("MidRollPreTime".equals(tag)) {
         parser.next();
         int preTime = ParseUtil.parseInt(parser.getText());
         response.setMidRollPreTime(preTime);
      } else if ("PauseRollTime".equals(tag)) {
         parser.next();
         int preTime = ParseUtil.parseInt(parser.getText());
         response.setPauseRollTime(preTime);
      } else if ("VipNoAd".equals(tag)) {
         parser.next();
         int preTime = ParseUtil.parseInt(parser.getText());
         response.setVipNoAd(preTime);
      } else if ("Position".equals(tag)) {
         String close = parser.getAttributeValue(null, "close");
         String l = parser.getAttributeValue(null, "rleft");
         String r = parser.getAttributeValue(null, "rright");
         String t = parser.getAttributeValue(null, "rtop");
         String b = parser.getAttributeValue(null, "rbottom");
         // Only the first usable Position of a float ad is applied. When the ad's nt is 0 and any
         // of the four edges is missing, hasPosition becomes true and later Position tags are
         // ignored; with all four edges present it stays false and a later Position can overwrite
         // them.
         if (floatAd != null && !floatAd.isHasPosition()) {
            if (floatAd.getNt() == 0) {
               boolean hasNIllPos = TextUtils.isEmpty(l) || TextUtils.isEmpty(r) || TextUtils.isEmpty(t) || TextUtils.isEmpty(b);
               floatAd.setHasPosition(hasNIllPos);
            }

            floatAd.setClose(ParseUtil.parseInt(close));
            // A missing edge is stored as -1.
            floatAd.setLeft(ParseUtil.parseFloat(l, -1f));
            floatAd.setRight(ParseUtil.parseFloat(r, -1f));
            floatAd.setTop(ParseUtil.parseFloat(t, -1f));
            floatAd.setBottom(ParseUtil.parseFloat(b, -1f));

         }
      } else if ("ReportUrl".equals(tag) && currentAd != null) {
         parser.next();
         String reportUrl = parser.getText();
         currentAd.setReportUrl(reportUrl);
      } else if ("RollTime".equals(tag) && null != floatAd) {
         parser.next();
         String rollTime = parser.getText();
         floatAd.setRolltime(ParseUtil.parseInt(rollTime));
      } else if ("Skippbility".equals(tag)) {
         // skip and skipafter are read from the start tag and stored on the response as integers.
         String Skippbility = parser.getAttributeValue(null, "skip");

         response.setSkip(ParseUtil.parseInt(Skippbility));
         String Skipafter = parser.getAttributeValue(null, "skipafter");

         response.setSkipAfter(ParseUtil.parseInt(Skipafter));
      }
      else if ("Companion".equals(tag)) {
         parseCompanion(parser);
      } else if ("InnerFeed".equals(tag)) {//视频内流
         ensureInnerVideo();
         ensureInnerFeed();
      } else if ("StarInfoJson".equals(tag)) {
         parser.next();
         if (innerVideo != null) {
            innerVideo.setStarInfoJson(parser.getText());
         }
      }else if ("Caption".equals(tag)) {
         ensureCaption();
      } else if ("ECommerce".equals(tag)) {
         eCommerce = new ECommerceInfo();
         if (floatAd != null) {
            floatAd.setECommerce(eCommerce);
         }
      } else if ("Vote".equals(tag) || "VoteNative".equals(tag)) {//投票
         parseVote(parser);
      } else if ("AiFollow".equals(tag)) {//aiFollow
         aiFollow = new AiFollowInfo();
         if (floatAd != null) {
            floatAd.setAiFollow(aiFollow);
         }
      } else if ("Native".equals(tag)) {
         // A native block joins the open multi companion if there is one, otherwise the ad's
         // companion list. It stays the cursor until Native or Companion closes.
         nativeCompanion = new NativeCompanion();
         if (multiCompanion != null) {
            multiCompanion.addNative(nativeCompanion);
         } else if (currentAd != null) {
            currentAd.addCompanionNative(nativeCompanion);
         }
      } else if ("CompanionClickThrough".equals(tag)) {
         String external = parser.getAttributeValue(null, "external");
         String action = parser.getAttributeValue(null, "action");

         String confirm = parser.getAttributeValue(null, "confirm");
         parser.next();
         String clickThrough = parser.getText();
         // For a native companion the link also becomes a separate visible-click Clicks carrying
         // the confirm flag. For an interact item, only external (as text) and the URL are kept.
         if (nativeCompanion != null) {
            nativeCompanion.setAction(action);
            nativeCompanion.setClickThrough(clickThrough);
            nativeCompanion.setExternal(ParseUtil.parseInt(external));
            nativeCompanion.setConfirm(ParseUtil.parseInt(confirm));

            Clicks visibleClick = new Clicks();
            visibleClick.setClickThrough(clickThrough);
            visibleClick.setSchemeNoticeConfirm(ParseUtil.parseInt(confirm));
            nativeCompanion.setVisibleClick(visibleClick);

         } else if (currentInteract != null) {
            currentInteract.setExternal(external);
            currentInteract.setClickThrough(clickThrough);
         }
      } else if ("Options".equals(tag)) {
         // Options opens an AdOptions cursor that collects the Message elements that follow until
         // Options closes.
         adOptions = new AdOptions();
         String adName = parser.getAttributeValue(null, "name");
         adOptions.setName(adName);

         String icon = parser.getAttributeValue(null, "avatar");
         adOptions.setAvatar(icon);
         if (floatAd != null) {
            floatAd.setAdOptionMessage(adOptions);
         }
      } else if ("Option".equals(tag) && floatAd != null) {
         String item = parser.getAttributeValue(null, "content");
         floatAd.addOptionMenu(item);
      } else if ("Message".equals(tag)) {
         String type = parser.getAttributeValue(null, "type");
         BubbleMessage message = new BubbleMessage(type);

         String nickname = parser.getAttributeValue(null, "name");
         message.setName(nickname);

         String avatar = parser.getAttributeValue(null, "avatar");
         message.setAvatar(avatar);

         parser.next();
         String sentence = parser.getText();
         message.setContent(sentence);

         // Bubble messages go to the open Options block first, otherwise straight onto the float
         // ad.
         if (adOptions != null) {
            adOptions.addMessage(message);
         } else if (floatAd != null) {
            floatAd.addBubbleEntry(message);
         }
      } else if ("HeadInfo".equals(tag)) {
         parseHeadInfo();
      } else if ("flag".equals(tag)) {
         // A value of "1" in any case turns head display on, both in HeadInfo and in the inner
         // video.
         parser.next();
         String value = parser.getText();
         if (headInfo != null) {
            headInfo.setShowHead("1".equalsIgnoreCase(value));
         }

         if (innerVideo != null) {
            innerVideo.showHead = "1".equalsIgnoreCase(value);
         }
      } else if ("head_url".equals(tag)) {
         if (headInfo != null) {
            parser.next();
            String value = parser.getText();
            // An empty or missing value is stored as an empty string, never null.
            headInfo.setUserAvater(!TextUtils.isEmpty(value) ? value : "");
         }
      } else if ("user_name".equals(tag)) {
         if (headInfo != null) {
            parser.next();
            String value = parser.getText();
            headInfo.setUserName(!TextUtils.isEmpty(value) ? value : "");
         }
      } else if ("Mid".equals(tag)) {
         // Mid and Id must come before Aid in the same ad, because the Aid handler copies both
         // into its cache entry.
         parser.next();
         try {
            int mid = ParseUtil.parseInt(parser.getText());
            if (currentAd != null) {
               currentAd.setMid(mid);
            }
         } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
         }
      }  else if ("Id".equals(tag)) {
         parser.next();
         try {
            int mid = ParseUtil.parseInt(parser.getText());
            if (currentAd != null) {
               currentAd.setPairid(mid);
               // The pair id is also stored on the response as text; the last Id tag in the
               // document wins.
               response.setPairId(String.valueOf(mid));
            }
         } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
         }
      }
      else if ("Aid".equals(tag)) {
         parser.next();
         try {
            int aid = ParseUtil.parseInt(parser.getText());
            // A positive aid adds a (mid, pairId, aid) entry to the cache list stored under the
            // aid as its key, and the list is saved only when the entry is new. Without an open
            // ad, parseTag returns before anything is added.
            if (aid > 0) {
               List<AdCache.Entry> caches = AdCache.getInstance().getEntries("" + aid);
               AdCache.Entry item = new AdCache.Entry();
               if (currentAd == null) {
                  return;
               }

               item.mid = currentAd.getMid();
               item.pairId = currentAd.getPairid();
               item.aid = aid;

               if (!caches.contains(item)) {
                  caches.add(item);
                  AdCache.getInstance().saveEntries(caches, "" + aid);
               }
            }
         } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
         }
      } else if ("AutoLand".equals(tag)) {
         parser.next();
         if (currentAd != null) {
            String auto_land = parser.getText();
            currentAd.setAutoLand(ParseUtil.parseInt(auto_land, 0));
         }
      } else if ("SchGuideA".equals(tag)) {
         parser.next();
         if (currentAd != null) {
            String schGuideA = parser.getText();
            currentAd.setSchGuideA(ParseUtil.parseInt(schGuideA, 0));
         }
      } else if ("SchGuideM".equals(tag)) {
         parser.next();
         if (currentAd != null) {
            String schGuideM = parser.getText();
            currentAd.setSchGuideM(ParseUtil.parseInt(schGuideM, 0));
         }
      } else if ("UseAntle".equals(tag)) {
         parser.next();
         if (currentInteract != null) {
            String auto_land = parser.getText();
            currentInteract.setUseAntle(ParseUtil.parseInt(auto_land, 0));
         }
      } else if ("InteractType".equals(tag)) {
         parser.next();
         if (currentInteract != null) {
            String auto_land = parser.getText();
            currentInteract.setInteractType(ParseUtil.parseInt(auto_land, 0));
         }
      } else if ("InteractJson".equals(tag)) {
         parser.next();
         if (currentInteract != null) {
            String interact_json = parser.getText();

            currentInteract.setInteractJson(interact_json);
         }
      } else if ("OnlineAddr".equals(tag)) {
         parser.next();
         if (currentInteract != null) {
            String onlineAddr = parser.getText();
            currentInteract.setOnlineAddr(onlineAddr);
         }
      } else if ("InteractJsonM".equals(tag)) {
         parser.next();
         if (currentAd != null) {
            String interact_json_m = parser.getText();
            currentAd.setInteractJsonM(interact_json_m);
         }
      } else if ("VoiceUrl".equals(tag)) {
         parser.next();
         if (currentAd != null) {
            String voiceUrl = parser.getText();
            currentAd.setVoiceSrc(voiceUrl);
         }
      } else if ("AdTitle".equals(tag)) {
          parser.next();
          try {
             // The AdTitle text is read as an integer and stored as the ad's cid.
             int type = ParseUtil.parseInt(parser.getText());
             if (currentAd != null) {
                currentAd.setCid(type);
             }
          } catch (NumberFormatException nfe) {
             nfe.printStackTrace();
          }
      } else if ("ContLabel".equals(tag)) {
         parser.next();
         try {
            String cont = parser.getText();
            if (currentAd != null) {
               currentAd.setContLabel(cont);
            }
         } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
         }
      } else if ("SspWinPrice".equals(tag)) {
         parser.next();
         String sspPrice = parser.getText();
         if (currentAd != null) {
            if (!TextUtils.isEmpty(sspPrice)) {
               currentAd.setSspPrice(sspPrice);
            }
         }

      } else if ("WinNotice".equals(tag)) {
         parser.next();
         String winNotice = parser.getText();
         if (currentAd != null) {
            if (!TextUtils.isEmpty(winNotice)) {
               currentAd.addWinNotices(winNotice);
            }
         }
      } else if ("LossNotice".equals(tag)) {
         parser.next();
         String lossNotice = parser.getText();
         if (currentAd != null) {
            if (!TextUtils.isEmpty(lossNotice)) {
               currentAd.addLossNotices(lossNotice);
            }
         }
      }


   }

}
