/*
 * Static helpers that show long toasts, from a string, from a string resource id, or from a
 * numeric error code. showerror maps each known code to a fixed message: a few are toasted
 * directly, while the rest are thrown as AMapException and caught at the end, where the
 * exception's message is toasted.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {
	public static void show(Context context,String info){
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * This overload treats info as a string resource id, not as a number to display.
	 */
	public static void show(Context context,int info){
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 一系列错误类
	 * @param context 上下文
	 * @param rCode 错误码
	 */
	public static void showerror(Context context,int rCode){		
		// Codes absent from the switch, such as 38 or 40, match no case and show nothing.
		try {
			switch (rCode){
		    // Codes 11, 12 and 14 toast directly and break, never reaching the catch.
		    case 11:
		    	Toast.makeText(context, "两次单次上传的间隔低于 5 秒", Toast.LENGTH_LONG).show();
		    	break;
		    case 12:
		    	Toast.makeText(context, "Uploadinfo 对象为空", Toast.LENGTH_LONG).show();
		    	break;
		    case 13:
		    	// Throwing jumps straight to the catch, which toasts this text, so the throwing
		    	// cases need no break.
		    	throw new AMapException("USERID非法");
		    case 14:
		    	Toast.makeText(context, "Point 为空，或与前次上传的相同", Toast.LENGTH_LONG).show();
		    	break;
		    case 15:
		    	throw new AMapException("已开启自动上传");
		    case 16:
		    	throw new AMapException("未开通附近功能");
		    case 21:
		    	throw new AMapException("IO 操作异常 - IOException");
		    case 22:
		    	throw new AMapException("socket 连接异常 - SocketException");
		    case 23:
		    	throw new AMapException("socket 连接超时 - SocketTimeoutException");
		    case 24:
		    	throw new AMapException("无效的参数 - IllegalArgumentException");
		    case 25:
		    	throw new AMapException("空指针异常 - NullPointException");
		    case 26:
		    	throw new AMapException("url异常 - MalformedURLException");
		    case 27:
		    	throw new AMapException("未知主机 - UnKnowHostException");
		    case 28:
		    	throw new AMapException("服务器连接失败 - UnknownServiceException");
		    case 29:
		    	throw new AMapException("协议解析错误 - ProtocolException");
		    case 30:
		    	throw new AMapException("http连接失败 - ConnectionException");
		    case 31:
		    	throw new AMapException("未知的错误");
		    case 32:
		    	throw new AMapException("key鉴权失败");
		    case 33:
		    	throw new AMapException("服务返回信息失败");
		    case 34:
		    	throw new AMapException("服务不存在或服务正在维护中");
		    case 35:
		    	throw new AMapException("请求次数超过配额");
		    case 36:
		    	throw new AMapException("请求错误");
		    case 37:
		    	throw new AMapException("短串分享异常失败");
		    case 39:
		    	throw new AMapException("请求key与绑定平台不符");
		    case 43:
		    	throw new AMapException("路线计算失败");
		    case 44:
		    	throw new AMapException("步行路径规划超出范围");
		    case 45:
		    	throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
		    case 46:
		    	throw new AMapException("未包含团购深度信息");
		    case 60:
		    	throw new AMapException("用户MD5安全码未通过");
		    case 1001:
		    	throw new AMapException("签名错误");
		    case 1901:
		    	throw new AMapException("短串分享认证失败");
		    case 2000:
		    	throw new AMapException("检索的tableid不存在，请检查是否配置");
		    case 2001:
		    	throw new AMapException("检索的id不存在，请检查输入是否正确");
			}
		}
    	catch (Exception e) {
			// Any exception from the switch ends here; for code 13 the toast shows the text passed
			// to that AMapException.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
}
