package com.belnodex.wallet.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/**
 * 
 * ToastMaster<br>
 * toast 输出的两个规则重新提炼: <br>
 * (1) 与用户行为直接相关的反馈Toast, 可以马上显示, 不用考虑输出延时的问题, 因为如果用户再次点击,<br>
 * Toast的输出会更新为新的行为的结果. 小黄条会显示最新的. <br>
 * (2) 与用户行为不直接相关的反馈Toast, 要注意延时的问题, 在接收到应答后, Toast 最好需要信息还是有效的才输出.<br>
 * 例如网络错误的反馈, 只需要在刚发生的时候输出. 如有新的, 可以使用新的内容更新. 主要用来节约用户的时间, Toast<br>
 * 接, 而这时网络通信成功, 以前的网络错误的信息对用户来说, 就是多余的信息, 不必输出.<br>
 * <br>
 * 这个类就是专门用来封装满足这个需求的Toast 输出器.<br>
 * 
 * 
 * 
 */
public final class ToastMaster
{
  /** 上一次输出的时间, 毫秒单位. */
  private static long                    lastTime;
  /** 上一次输出的文本. */
  private static SoftReference<String>   softRef_LastMessage;
  
  //~ Constructor...................................................................................
  
  private ToastMaster()
  {
  }
  
  /**
   * makeText<br> 创建并显示Toast.
   * 
   * @param context
   * @param msgId
   * @param duration
   *          {@link Toast#show()}
   */
  public static final void makeText(Context context, int msgId, int duration)
  {
      // Uses the application context so the toast does not hold the caller's Activity.
      context = context.getApplicationContext();
      try
      {
          // A bad resource id is swallowed and nothing is shown.
          String value = context.getResources().getString(msgId);
          makeText(context, value, duration);
      } catch (Exception e)
      {
      }
  }
  
  /**
   * 
   * makeText<br> 创建并显示Toast.
   * 
   * @param context
   * @param message
   * @param duration
   *          {@link Toast#show()}
   */
  public static final void makeText(Context context, String message, int duration)
  {
	  // Null or empty messages are dropped before any state changes.
	  if (TextUtils.isEmpty(message)) 
	  {
      	return;
      }
	  
      context = context.getApplicationContext();
      
      // Suppression windows match the toast lengths, 2000 ms for short and 3500 ms for long; for
      // example a repeat after 2.5 s shows for short but is dropped for long.
      long waitMS = 2000;
      if (duration == Toast.LENGTH_LONG)
      {
    	  waitMS = 3500;
      } 
      
	  if (isLastMessage(message))
	  {
		  //如果是同一条消息，则检查时间间隔
		  long tmpTime = System.currentTimeMillis();
		  // A repeat within the window is dropped without moving lastTime, so the window runs from
		  // the last toast actually shown.
		  if (tmpTime - lastTime > waitMS)
		  {
			  //时间间隔满足要求，显示Toast
			  Toast.makeText(context, message, duration).show();
			  lastTime = tmpTime;
		  } else
		  {
			  //时间间隔不够，不显示
		  }
	  } else
	  {
		  //如果是不同消息，则立即显示
		  Toast.makeText(context, message, duration).show();
		  lastTime = System.currentTimeMillis();
	  }
  }
  
  //~ Methods.......................................................................................

  /**
   * 是否与上一次的文本相同.
   * 
   * @param message
   * @return
   */
  private static final boolean isLastMessage(String message)
  {
    // If the soft reference was cleared under memory pressure, the message counts as new and shows
    // immediately.
    boolean isSameText = false;

    if (softRef_LastMessage != null && softRef_LastMessage.get() != null)
    {
      // Comparison ignores case, so "Error" and "error" count as the same message.
      isSameText = softRef_LastMessage.get().equalsIgnoreCase(message);
    }

    if (!isSameText)
    {
      if (softRef_LastMessage != null)
      {
        softRef_LastMessage.clear();
      }

      // Only a new message replaces the stored text; repeats keep the current reference.
      softRef_LastMessage = new SoftReference<String>(message);
    }

    return isSameText;
  }
}
