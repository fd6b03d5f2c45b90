package com.cyvenor.diana.remote.open;

import androidx.annotation.Keep;

/**
 * <h2>diana支持外部接入的服务定义接口</h2>
 *
 */
@Keep
public interface IDianaOpenService {

}
