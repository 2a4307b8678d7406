/*
 * Reacts only to command 40 or 44, unpacks the four-element payload and passes it to onSuccess or
 * onFail, which subclasses override; the dispatch itself is final.
 */
package com.galnotra.sdk.base.observer;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

public class PaySignObserver extends BaseObserver{

  protected void onSuccess(Map<String, String> requestAttrs, Bundle extra,
      JSONObject data) {
  }
  protected void onFail(Map<String, String> requestAttrs, Bundle extra, int errCode) {
  }

  @Override
  public final void onUpdate(int cmd, Object[] data) {
    // 40: 支付签名, 44: 合并支付签名
    if(cmd == 40 || cmd == 44){
      // 需要四个参数: 是否成功, 请求参数, 附加信息, 结果数据或错误码
      if(data == null || data.length < 4){
        return;
      }
      // data[0] must be a non-null Boolean, and data[3] must then be a JSONObject on success or an
      // Integer code on failure, or the cast throws.
      boolean isSuccess = (Boolean) data[0];
      if(isSuccess){
        onSuccess((Map<String, String>) data[1], (Bundle) data[2], (JSONObject) data[3]);
      }else{
        onFail((Map<String, String>) data[1], (Bundle) data[2], (Integer) data[3]);
      }
    }
  }
}
