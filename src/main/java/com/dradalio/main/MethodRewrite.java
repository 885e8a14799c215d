package com.dradalio.main;

import android.content.Context;

/**
 * 回调方法接口
 */
public class MethodRewrite 
{
	/**
	 * 重写实现打开积分墙
	 * @param context 对象
	 */
	public void setShowOffers(Context context)
	{
		
	}
	
	/**
	 * 关闭积分墙方法
	 */
	public void closeOffers()
	{
		
	}
	
	/**
	 * 开启更多应用
	 * @param context 对象
	 */
	public void setShowMore(Context context)
	{
		
	}
	
	/**
	 * 开启用户反馈
	 * @param context 对象
	 */
	public void setShowFeedback(Context context)
	{
		
	}

	/**
	 * 登陆界面
	 * @param context 对象
	 */
	public void setLogin(Context context)
	{
		
	}
	
	/**
	 * 全屏广告
	 * @param context
	 */
	public void setShowAdFull(Context context)
	{
		
	}
	
	/**
	 * 重写实现横幅接口
	 * @param context 对象
	 */
	public void setBannerShow(Context context)
	{
		
	}

	/**
	 * 支付宝支付结果
	 * @param rs
	 */
	public void returnIAlixPay(String rs)
	{
	}
}
