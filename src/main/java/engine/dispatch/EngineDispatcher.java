/*
 * Routes every CoreCallback call to one of two core managers by engine number: 1 goes to the
 * PrimaryEngine and 5 to the SecondaryEngine, both built once from the same context and config.
 * Any other number is rejected in a way that fits each call: setLimit does nothing, downloadCore
 * and checkInstalled report an error to their callback, and onInstallFinished fails the loading
 * stage.
 */
package engine.dispatch;

import android.content.Context;

import core.callback.CoreCallback;
import config.CoreConfig;
import format.TextFormatter;
import gamecore.CoreInfo;
import core.loader.CoreManager;
import loading.LoadController;
import loading.LoadStage;
import loading.LoadingFlow;
import loading.LoadingStage;
import primary.PrimaryEngine;
import secondary.SecondaryEngine;

import tech.sud.mgp.R;
import tech.sud.mgp.logger.SudLogger;

/**
 * 引擎类型 1 与 5 分别交给对应的核心管理器处理，其余类型不支持
 */
public class EngineDispatcher implements CoreCallback {
    /**
     * Public, so callers can reach each manager directly without the engine-number routing.
     */
    public final PrimaryEngine primaryEngine;
    public final SecondaryEngine secondaryEngine;

    public EngineDispatcher(Context context, CoreConfig coreConfig) {
        primaryEngine = new PrimaryEngine(context, coreConfig);
        secondaryEngine = new SecondaryEngine(context, coreConfig);
    }


    @Override
    public void setLimit(int engine, long speedLimit) {
        // Stays null for unsupported engines, so their speed limit is dropped without any report.
        CoreManager coreManager = null;
        if (1 == engine) {
            coreManager = primaryEngine;
        } else if (5 == engine) {
            coreManager = secondaryEngine;
        }
        if (coreManager == null) {
            return;
        }
        coreManager.setLimit(engine, speedLimit);
    }

    @Override
    public void onInstallFinished(int engine, String unzipPath, InstallHandle handle) {
        if (1 == engine) {
            primaryEngine.onInstallFinished(engine, unzipPath, handle);
        } else if (5 == engine) {
            secondaryEngine.onInstallFinished(engine, unzipPath, handle);
        } else {
            String errorMessage = TextFormatter.concat("不支持engine=", engine);
            // Assumes the handle is a LoadingStage.CoreInstallHandle; any other InstallHandle
            // throws ClassCastException here.
            LoadingStage.CoreInstallHandle installHandle = (LoadingStage.CoreInstallHandle) handle;
            SudLogger.e(LoadingStage.TAG, "core install failure:" + errorMessage);
            LoadingStage loadingStage = installHandle.this$0;
            // A destroyed stage gets neither the tip nor the failure.
            if (!loadingStage.destroyed) {
                LoadController controller = loadingStage.controller;
                // The tip is shown first, then LoadCore fails with code -1 and the message built
                // above, e.g. 不支持engine=3 for engine 3.
                String tip = loadingStage.context.getString(R.string.fsm_mgp_game_loading_stage_load_core_install_download_fail);
                ((LoadingFlow.LoadingControllerImpl) controller).updateTip(tip);
                LoadController stageController = installHandle.this$0.controller;
                LoadStage stage = LoadStage.LoadCore;
                ((LoadingFlow.LoadingControllerImpl) stageController).onStageFailure(stage, -1, errorMessage);
            }
        }
    }

    @Override
    public long downloadCore(int engine, CoreInfo coreInfo, String coreProcess, String apiUrl, DownloadCallback downloadCallback) {
        if (1 == engine) {
            return primaryEngine.downloadCore(engine, coreInfo, coreProcess, apiUrl, downloadCallback);
        } else if (5 == engine) {
            return secondaryEngine.downloadCore(engine, coreInfo, coreProcess, apiUrl, downloadCallback);
        } else {
            // Unsupported engines get code -1 and a null DownloadInfo, delivered synchronously
            // before 0 is returned.
            String errorMessage = "不支持engine=" + engine;
            downloadCallback.onError(-1, errorMessage, null);
            return 0;
        }
    }

    @Override
    public void checkInstalled(int engine, CheckCallback callback) {
        if (1 == engine) {
            primaryEngine.checkInstalled(engine, callback);
        } else if (5 == engine) {
            secondaryEngine.checkInstalled(engine, callback);
        } else {
            String errorMsg = "不支持engine=" + engine;
            // Reported synchronously on the caller's thread; onCheckResult is not called.
            callback.onCheckError(errorMsg);
        }
    }
}
