/*
 * Enumerates the SDK's local error codes, each pairing a fixed int from 1 to 29 with a Chinese
 * description. Callers read the int through getValue and the text through getDetail. There is no
 * lookup from an int back to a constant, so finding one by code means looping over values(). Codes
 * rise by one in declaration order, from 1 for an invalid parameter to 29 for a disconnect, and
 * nothing checks that they stay unique.
 */
package com.cyvenor.im.sdk.base.bean;

public enum NS_ENUM {
    /**
     *  MGIMLocalErrorCodeInvalidParam, //错误的参数
     */
    MGIM_LOCAL_ERROR_CODE_INVALID_PARAM(1, "错误的参数"),

    /**
     *  MGIMLocalErrorCodeInvalidMedia, //多媒体文件异常
     */
    MGIM_LOCAL_ERROR_CODE_INVALID_MEDIA(2, "多媒体文件异常"),

    /**
     *  MGIMLocalErrorCodeInvalidPicture, //图片异常
     */
    MGIM_LOCAL_ERROR_CODE_INVALID_PICTURE(3, "图片异常"),

    /**
     *  MGIMLocalErrorCodeInvalidURL, //url异常
     */
    MGIM_LOCAL_ERROR_CODE_INVALID_URL(4, "url异常"),

    /**
     *  MGIMLocalErrorCodeIOError, // 读取/写入文件失败
     */
    MGIM_LOCAL_ERROR_CODEIO_ERROR(5, "读取/写入文件失败"),

    /**
     *  MGIMLocalErrorCodeInvalidToken, //无效的token
     */
    MGIM_LOCAL_ERROR_CODE_INVALID_TOKEN(6, "无效的token"),

    /**
     *  MGIMLocalErrorCodeHttpRequestFailed, //Http请求失败
     */
    MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED(7, "Http请求失败"),

    /**
     *  MGIMLocalErrorCodeAudioRecordErrorNoPermission, //无录音权限
     */
    MGIM_LOCAL_ERROR_CODE_AUDIO_RECORD_ERROR_NO_PERMISSION(8, "无录音权限"),

    /**
     *  MGIMLocalErrorCodeAudioRecordErrorInitFailed, //录音初始化失败
     */
    MGIM_LOCAL_ERROR_CODE_AUDIO_RECORD_ERROR_INIT_FAILED(9, "录音初始化失败"),

    /**
     *  MGIMLocalErrorCodeAudioRecordErrorRecordFailed, //录音失败
     */
    MGIM_LOCAL_ERROR_CODE_AUDIO_RECORD_ERROR_RECORD_FAILED(10, "录音失败"),

    /**
     *  MGIMLocalErrorCodeAudioPlayErrorInitFailed, // 播放初始化失败
     */
    MGIM_LOCAL_ERROR_CODE_AUDIO_PLAY_ERROR_INIT_FAILED(11, "播放初始化失败"),

    /**
     *  MGIMLocalErrorCodeSQLFailed, SQL语句执行失败
     */
    MGIM_LOCAL_ERROR_CODESQL_FAILED(12, "SQL语句执行失败"),

    /**
     *  MGIMLocalErrorCodeUserInfoNeeded, //用户信息缺失
     */
    MGIM_LOCAL_ERROR_CODE_USER_INFO_NEEDED(13, "用户信息缺失"),

    /**
     * MGIMLocalErrorCodeAppKeyNeed, //AppKey 缺失
     */
    MGIM_LOCAL_ERROR_CODE_APP_KEY_NEED(14, "AppKey 缺失"),

    /**
     * MGIMLocalErrorCodeAutoLoginRetryLimit, //自动登录超过次数限制
     */
    MGIM_LOCAL_ERROR_CODE_AUTO_LOGIN_RETRY_LIMIT(15, "自动登录超过次数限制"),

    /**
     * MGIMLocalErrorCodeSameOperationInProgress, //相同的操作正在执行，请不要多次调用
     */
    MGIM_LOCAL_ERROR_CODE_SAME_OPERATION_IN_PROGRESS(16,"相同的操作正在执行，请不要多次调用"),

    /**
     * MGIMLocalErrorCodeRequestChatRoomAddressesFailed, //独立模式下获取聊天室服务器地址失败
     */
    MGIM_LOCAL_ERROR_CODE_REQUEST_CHATROOM_ADDRESSES_FAILED(17,"独立模式下获取聊天室服务器地址失败"),

    /**
     * MGIMLocalErrorCodeManualCancelTask, //主动取消任务
     */
    MGIM_LOCAL_ERROR_CODE_MANUAL_CANCEL_TASK(18,"主动取消任务"),

    /**
     * MGIMLocalErrorCodeResourcesOverdue, //资源已过期
     */
    MGIM_LOCAL_ERROR_CODE_RESOURCES_OVERDUE(19,"资源已过期"),

    /**
     * MGIMLocalErrorCodeDatabaseError, //Database 读写异常
     */
    MGIM_LOCAL_ERROR_CODE_DATABASE_ERROR(20,"Database 读写异常"),

    /**
     * MGIMLocalErrorCodeNotSupported, //功能不支持
     */
    MGIM_LOCAL_ERROR_CODE_NOT_SUPPORTED(21,"功能不支持"),

    /**
     * MGIMLocalErrorCodeUnknown, //未知问题
     */
    MGIM_LOCAL_ERROR_CODE_UNKNOWN_ERROR(22,"未知问题"),

    /**
     * MGIMLocalErrorCodeSaveFileError, //保存文件失败
     */
    MGIM_LOCAL_ERROR_CODE_SAVE_FILE_ERROR(23,"保存文件失败"),

    /**
     * MGIMLocalErrorCodeFrequentCall, //接口调用过于频繁
     */
    MGIM_LOCAL_ERROR_CODE_FREQUENT_CALL_ERROR(24,"接口调用过于频繁"),

    /**
     * MGIMLocalErrorCodeOperationFailure, //操作失败
     */
    MGIM_LOCAL_ERROR_CODE_OPERATION_FAILURE_ERROR(25,"操作失败"),

    /**
     * MGIMLocalErrorCodeUploadFailure, //上传失败
     */
    MGIM_LOCAL_ERROR_CODE_UPLOAD_FAILURE_ERROR(26,"上传失败"),
    /**
     * MGIMLocalErrorCodeSendTimeoutError, //发送超时
     */
    MGIMLocalErrorCodeSendTimeoutError(27,"发送超时"),

    /**
     * 超过最大重连次数
     */
    EXCEEDING_THE_MAXIMUM_NUMBER_OF_RECONNECTIONS(28,"超过最大重连次数"),

    /**
     * 断开连接
     */
    DISCONNECT_ERROR(29,"断开连接");

    /**
     * The numeric code returned by getValue, which is independent of ordinal(). For example,
     * MGIM_LOCAL_ERROR_CODE_INVALID_PARAM has value 1 but ordinal 0, so reordering constants
     * changes ordinals but not these codes.
     */
    private final int value;
    /**
     * The description returned by getDetail, in Chinese as written in each constant.
     */
    private final String detail;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances, and
     * both fields are fixed when the class loads.
     */
    NS_ENUM(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    /**
     * Returns the stored text; for example, code 27 gives 发送超时.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Returns the stored code; for example, 29 for DISCONNECT_ERROR and 28 for the reconnection
     * limit.
     */
    public int getValue() {
        return value;
    }
}
