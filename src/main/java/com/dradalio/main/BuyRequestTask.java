/*
 * Sends one purchase request off the UI thread and reports the outcome. It builds JSON holding the
 * app, market, IMEI, user data and the selected good's id, Base64-encodes it into the path of an
 * HTTP GET, and Base64-decodes a non-empty reply into goods.buyResult. After closing the progress
 * dialog it reads the reply's code: "000" shows the message and calls switchState with 1, "002"
 * shows it and opens WebActivity on wallUrl, and any other code only shows the message.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyRequestTask
  implements Runnable
{
  private ConfirmClickListener listener;
  private final ProgressDialog progressDialog;

BuyRequestTask(ConfirmClickListener listener, ProgressDialog progressDialog)
  {
	this.listener = listener;
    this.progressDialog = progressDialog;
  }

  public final void run()
  {
    // Cleared first so a reply left from an earlier purchase is not read as this one's.
    listener.goods.buyResult = null;
    JSONObject data = new JSONObject();
    JSONObject request = new JSONObject();
    try
    {
    	data.put("app_list_id",listener.goods.appId);
      	data.put("marketid_list_id", AppConfig.marketId);
      	data.put("imei", AppConfig.device.imei);
      	data.put("usrdata", AppConnect.usrdate);
      	// selectedIndex must already point inside goodsIds.
      	data.put("vgood_id", listener.goods.goodsIds[listener.goods.selectedIndex]);
      	request.put("data", data);
    }
    catch (JSONException e)
    {
    }
    // A JSONException above is caught without action, so the request still goes out with whatever
    // fields were added before it.
    String s =ServerApi.httpGet(AppConfig.dataServerUrl + "/idva/goodtrad/" + 
    	        Base64.encode(request.toString().getBytes()));
    	
    if (s != null)
    {
      try
      {
        // A "lose" reply shows the connection hint and leaves buyResult null, as a decode failure
        // does.
        if (s.equals("lose"))
          listener.goods.hintBox("连接失败");
        else if (!s.equals("")) {
          listener.goods.buyResult = new String(Base64.decode(s));
        }
      }
      catch (Exception e)
      {
        listener.goods.buyResult = null;
        e.printStackTrace();
      }
    }
    // Closed before the reply is parsed, whichever branch follows.
    progressDialog.cancel();

    try
    {
      if (listener.goods.buyResult != null)
      {
        JSONObject result = new JSONObject(listener.goods.buyResult);
        if (!result.getString("code").equals("000"))
        {
          listener.goods.hintBox(result.getString("message"));
          if (result.getString("code").equals("002"))
          {
            Intent intent = new Intent();
            intent.setPackage(null);
            intent.setClass(listener.goods.context, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("responseURL", listener.goods.wallUrl);
            intent.putExtras(bundle);
            try
            {
              listener.goods.context.startActivity(intent);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
              return;
            }
          }
          return;
        }
        listener.goods.hintBox(result.getString("message"));
        TheAdVirtualGoods.switchState(listener.goods, 1);
        return;
      }
      // Reached when there was no reply, a "lose" reply, an empty reply or one that failed to decode.
      listener.goods.hintBox("购买失败，请重新购买"); 
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // A reply that decodes but is not JSON, or lacks "code" or "message", ends here with the
      // generic failure hint.
      listener.goods.hintBox("购买失败，请重新购买");
    }
  }
}
