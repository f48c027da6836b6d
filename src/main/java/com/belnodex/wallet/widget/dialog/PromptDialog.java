/*
 * Builds and shows a configurable prompt dialog. Builder collects a title, message, icon, optional
 * custom view, up to three buttons and cancel behaviour. create() inflates one of three layouts,
 * fills it in and installs it as the content of a PromptDialog that the builder made in its
 * constructor. Each setButtonN stores a distinct bit flag, and create() sums the flags to choose
 * between a single centred button, a left/right pair, three buttons or no button row. Button taps
 * go to the caller's OnClickListener with the dialog and a 1 to 3 index, and nothing here
 * dismisses the dialog on a tap.
 */
package com.belnodex.wallet.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Utils;

@SuppressLint("InflateParams")
public class PromptDialog extends Dialog
{
    /**
     * Index values passed as which to OnClickListener: BUTTON_1 for button 1, BUTTON_2 for button
     * 2 and BUTTON_3 for button 3, whichever on-screen view happens to show that button.
     */
    public static final int BUTTON_1 = 1;
    public static final int BUTTON_2 = 2;
    public static final int BUTTON_3 = 3;
    /**
     * Styles accepted by Builder.setViewStyle; create() picks the titlebar layout for 2, the
     * sky-blue titlebar layout for 3, and the normal layout for 1 or any other value, including
     * the builder's initial 0.
     */
    public static final int VIEW_STYLE_NORMAL = 1;
    public static final int VIEW_STYLE_TITLEBAR = 2;
    public static final int VIEW_STYLE_TITLEBAR_SKYBLUE = 3;
    /**
     * Kept so onCreate can compute the window width from this dialog's own context.
     */
    private Context context;

    protected PromptDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    /**
     * Public entry point; it always applies R.style.PromptDialogStyle as the theme.
     */
    public PromptDialog(Context context)
    {
        this(context, R.style.PromptDialogStyle);
    }

    /**
     * Here cancelable only controls whether a touch outside the window cancels the dialog;
     * back-key cancelling keeps the Dialog default.
     */
    protected PromptDialog(Context context, boolean cancelable)
    {
        this(context);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The width is changed after super.onCreate, once, when the dialog is first created;
        // lp.height is left as the theme gives it.
        Window dialogWindow = PromptDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int padding = Utils.dip2px(PromptDialog.this.context, 30.0F);
        // The value from Utils.dip2px is subtracted once per side; for example, if it returns 90
        // and getScreenWidth returns 1080, the window becomes 1080 - 180 = 900 wide.
        lp.width = Utils.getScreenWidth(context) - 2 * padding;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The builder calls this and then does nothing else, so an implementation that wants the
     * dialog closed must call dialog.dismiss() itself.
     */
    public interface OnClickListener
    {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog the dialog that received the click
         *
         * @param which the button that was clicked: 1, 2 or 3
         */
        void onClick(Dialog dialog, int which);
    }

    @SuppressLint({"NewApi", "InflateParams"})
    public static class Builder
    {
        // Starts at 0, which create() treats the same as VIEW_STYLE_NORMAL.
        private int viewStyle;
        private int titlebarGravity;

        private CharSequence title;
        private int titleColor;
        // A non-null colour state list wins over the matching int colour, because create() applies
        // it after the int value; the same holds for the message and all three buttons.
        private ColorStateList titleColorStateList;
        private float titleSize;
        private Drawable icon;

        private CharSequence message;
        private int messageColor;
        private ColorStateList messageColorStateList;
        private float messageSize;
        private boolean isMessageCenter;

        // Zero until setButton1 stores 1; setButton2 stores 2 and setButton3 stores 4, so each
        // combination of configured buttons gives a distinct sum in create().
        private int button1Flag;
        private CharSequence button1Text;
        private int button1TextColor;
        private ColorStateList button1ColorStateList;
        private float button1Size;
        // The click handler built in create() reads this field at tap time, not at build time, but
        // create() only attaches a handler if the field is non-null when it runs.
        OnClickListener button1Listener;

        private int button2Flag;
        private CharSequence button2Text;
        private int button2TextColor;
        private ColorStateList button2ColorStateList;
        private float button2Size;
        OnClickListener button2Listener;

        private int button3Flag;
        private CharSequence button3Text;
        private int button3TextColor;
        private ColorStateList button3ColorStateList;
        private float button3Size;
        OnClickListener button3Listener;

        // Builder defaults: the back key cancels (true) but a touch outside does not (false) until
        // the setters change them; create() copies both onto the dialog.
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener onKeyListener;
        private boolean canceledOnTouchOutside;

        // Placed into layout_addview by create(); ViewGroup.addView rejects a child that already
        // has a parent, so this view must not be attached anywhere when create() runs.
        private View view;

        // Made once in the constructor and returned by every create() and show() call, so repeated
        // create() calls reconfigure and return this same instance.
        PromptDialog dialog;

        private Context context;

        public Builder(Context context)
        {
            // The dialog exists before any setter runs, so create() only fills it in.
            dialog = new PromptDialog(context);
            this.context = context;
            initData();
        }

        public Builder(Context context, int theme)
        {
            dialog = new PromptDialog(context, theme);
            this.context = context;
            initData();
        }


        // The defaults are colours resolved from colour resources and sp values for the sizes; the
        // title row is centred.
        private void initData()
        {
            Resources resources = context.getResources();
            button1TextColor = resources.getColor(R.color.textcolor_dilog);
            button2TextColor = resources.getColor(R.color.textcolor_dilog);
            button3TextColor = resources.getColor(R.color.textcolor_dilog);
            messageColor = resources.getColor(R.color.c1);
            titleColor = resources.getColor(R.color.c1);
            button1Size = 14;
            button2Size = 14;
            button3Size = 14;
            messageSize = 14;
            titleSize = 14;
            titlebarGravity = Gravity.CENTER;
        }

        // Returns the context given to the constructor, which every resource lookup in the setters
        // uses.
        public Context getContext()
        {
            return context;
        }

        /**
         * 设置标题栏对齐方式, 默认居中
         *
         * @param titleBarGravity
         *            对齐方式
         * @return
         */
        public Builder setTitleBarGravity(int titleBarGravity)
        {
            // Applied only when a title or icon is shown. A later setViewStyle with either
            // titlebar style overwrites this with Gravity.LEFT, so call this after setViewStyle to
            // keep a custom alignment.
            this.titlebarGravity = titleBarGravity;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title 标题字符
         * @return
         */
        public Builder setTitle(CharSequence title)
        {
            this.title = title;
            return this;
        }

        /**
         * 根据id直接设置标题
         *
         * @param resId
         *            标题id
         * @return
         */
        public Builder setTitle(int resId)
        {
            // The string is resolved immediately with the builder's context, so the text is fixed
            // at call time.
            Resources resources = context.getResources();
            String temp = resources.getString(resId);
            this.title = temp;
            return this;
        }

        /**
         * 设置标题字体颜色
         *
         * @param color
         *            字体颜色 ，根据颜色id设置
         * @return
         */
        public Builder setTitleColor(int color)
        {
            // Stored as given and later passed to TextView.setTextColor(int), so it needs an ARGB
            // colour value rather than a resource id. A later
            // setViewStyle(VIEW_STYLE_TITLEBAR_SKYBLUE) replaces it with white.
            this.titleColor = color;
            return this;
        }

        public Builder setTitleColor(ColorStateList colorStateList)
        {
            this.titleColorStateList = colorStateList;
            return this;
        }

        /**
         * 设置字体大小
         *
         * @param size
         *            字体大小
         * @return
         */
        public Builder setTitleSize(float size)
        {
            this.titleSize = size;
            return this;
        }

        /**
         * 根据drawable 设置标题图标 不能设置id
         *
         * @param drawable
         * @return
         */
        public Builder setIcon(Drawable drawable)
        {
            // Drawn at the start of the title text; a non-null icon on its own is enough for
            // create() to show the title view.
            this.icon = drawable;
            return this;
        }

        /**
         * 根据id 设置标题图标 不能设置Drawable
         *
         * @param resId
         * @return
         */
        public Builder setIcon(int resId)
        {
            Resources resources = context.getResources();
            Drawable temp = resources.getDrawable(resId);
            this.icon = temp;
            return this;
        }

        /**
         * 设置主要内容
         *
         * @param message 内容
         * @return
         */
        public Builder setMessage(CharSequence message)
        {
            // A null message makes create() hide the message view.
            this.message = message;
            return this;
        }

        /**
         * 根据id 设置主要内容
         *
         * @param resId
         *            内容id
         * @return
         */
        public Builder setMessage(int resId)
        {
            Resources resources = context.getResources();
            String temp = resources.getString(resId);
            this.message = temp;
            return this;
        }

        /**
         * 设置主要内容的字体颜色
         *
         * @param color
         *            字体颜色，根据颜色id设置
         * @return
         */
        public Builder setMessageColor(int color)
        {
            // As with the title, this is passed to setTextColor(int) as a colour value and is
            // replaced by any ColorStateList given to the other overload.
            this.messageColor = color;
            return this;
        }

        public Builder setMessageColor(ColorStateList colorStateList)
        {
            this.messageColorStateList = colorStateList;
            return this;
        }

        /**
         * 设置主要内容字体大小
         *
         * @param size
         *            大小
         * @return
         */
        public Builder setMessageSize(float size)
        {
            this.messageSize = size;
            return this;
        }

        /**
         * 设置第一个按钮
         *
         * @param text
         *            按钮text
         * @param listener
         *            点击回调监听
         * @return
         */
        public Builder setButton1(CharSequence text, OnClickListener listener)
        {
            // Calling setButton1 again replaces the text and listener, but the flag stays 1, so
            // the button sum is unchanged.
            this.button1Text = text;
            this.button1Listener = listener;
            this.button1Flag = 1;
            return this;
        }

        /**
         * 设置第一个按钮
         *
         * @param resId
         *            按钮资源id
         * @param listener
         *            点击回调监听
         * @return
         */
        public Builder setButton1(int resId, OnClickListener listener)
        {
            Resources resources = context.getResources();
            String temp = resources.getString(resId);
            this.button1Text = temp;
            this.button1Listener = listener;
            this.button1Flag = 1;
            return this;
        }

        /**
         * 设置第一个按钮的字体颜色
         *
         * @param color
         *            字体颜色，使用颜色id
         * @return
         */
        public Builder setButton1TextColor(int color)
        {
            this.button1TextColor = color;
            return this;
        }

        public Builder setButton1TextColor(ColorStateList colorStateList)
        {
            this.button1ColorStateList = colorStateList;
            return this;
        }

        /**
         * 设置第一个按钮字体大小
         *
         * @param size
         *            大小
         * @return
         */
        public Builder setButton1Size(float size)
        {
            this.button1Size = size;
            return this;
        }

        /**
         * 设置第二个按钮
         *
         * @param text
         *            按钮字符
         * @param listener
         *            点击回调监听
         * @return
         */
        public Builder setButton2(CharSequence text, OnClickListener listener)
        {
            this.button2Text = text;
            this.button2Listener = listener;
            // For example, buttons 1 and 2 give 1 + 2 = 3, the two-button case; button 2 alone
            // gives 2, which falls to the default branch and hides the whole button row.
            this.button2Flag = 2;
            return this;
        }

        /**
         * 设置第二个按钮
         *
         * @param resId
         *            按钮的资源ID
         * @param listener
         *            点击回调监听
         * @return
         */
        public Builder setButton2(int resId, OnClickListener listener)
        {
            Resources resources = context.getResources();
            String temp = resources.getString(resId);
            this.button2Text = temp;
            this.button2Listener = listener;
            this.button2Flag = 2;
            return this;
        }

        /**
         * 设置第二个按钮字体颜色
         *
         * @param color
         *            颜色 使用颜色ID
         * @return
         */
        public Builder setButton2TextColor(int color)
        {
            this.button2TextColor = color;
            return this;
        }

        public Builder setButton2TextColor(ColorStateList colorStateList)
        {
            this.button2ColorStateList = colorStateList;
            return this;
        }

        /**
         * 设置第二个按钮的大小
         *
         * @param size
         *            大小
         * @return
         */
        public Builder setButton2Size(float size)
        {
            this.button2Size = size;
            return this;
        }

        /**
         * 设置第三个按钮
         *
         * @param text
         *            按钮字符
         * @param listener
         *            回调按钮监听
         * @return
         */
        public Builder setButton3(CharSequence text, OnClickListener listener)
        {
            this.button3Text = text;
            this.button3Listener = listener;
            // Flag 4 rather than 3 keeps every sum unique. 1 + 4 = 5 is handled like a lone button
            // 1, so only button 1 appears, while all three buttons give 1 + 2 + 4 = 7.
            this.button3Flag = 4;
            return this;
        }

        /**
         * 设置第三个按钮
         *
         * @param resId
         *            按钮资源id
         * @param listener
         *            回调按钮监听
         * @return
         */
        public Builder setButton3(int resId, OnClickListener listener)
        {
            Resources resources = context.getResources();
            String temp = resources.getString(resId);
            this.button3Text = temp;
            this.button3Listener = listener;
            this.button3Flag = 4;
            return this;
        }

        /**
         * 设置第三个按钮的字体颜色
         *
         * @param color
         *            颜色，使用颜色id
         * @return
         */
        public Builder setButton3TextColor(int color)
        {
            this.button3TextColor = color;
            return this;
        }

        public Builder setButton3TextColor(ColorStateList colorStateList)
        {
            this.button3ColorStateList = colorStateList;
            return this;
        }

        /**
         * 设置第三个按钮的字体大小
         *
         * @param size
         *            大小
         * @return
         */
        public Builder setButton3Size(float size)
        {
            this.button3Size = size;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            // Copied to Dialog.setCancelable in create(); false also stops the back key from
            // cancelling.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
        {
            // Installed on the dialog in create(), even when it is null.
            this.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * 设置信息内容文字在中心
         *
         * @param setCenter
         * @return
         */
        public Builder setMessageGravityIsCenter(boolean setCenter)
        {
            // Used only when a message is set; true forces Gravity.CENTER, while false leaves the
            // gravity from the inflated layout.
            this.isMessageCenter = setCenter;
            return this;
        }

        /**
         * 点击外部区域 关闭
         *
         * @param cancel
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean cancel)
        {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setView(View view)
        {
            this.view = view;
            return this;
        }

        /**
         *
         * @param viewStyle
         *            VIEW_STYLE_NORMAL =1 VIEW_STYLE_TITLEBAR = 2
         *            VIEW_STYLE_TITLEBAR_SKYBLUE =3 default= 1
         * @return
         */
        public Builder setViewStyle(int viewStyle)
        {
            // The style is stored for create(), but its effect on the title fields happens now, so
            // order matters. A setTitleColor call made after VIEW_STYLE_TITLEBAR_SKYBLUE keeps the
            // custom colour, while one made before is replaced by white.
            this.viewStyle = viewStyle;

            switch (viewStyle)
            {
                // The normal style changes no field, so the centred default or any earlier
                // setTitleBarGravity value stays.
                case VIEW_STYLE_NORMAL:

                    break;
                case VIEW_STYLE_TITLEBAR:
                    this.titlebarGravity = Gravity.LEFT;
                    break;
                case VIEW_STYLE_TITLEBAR_SKYBLUE:
                    this.titleColor = Color.WHITE;
                    this.titlebarGravity = Gravity.LEFT;
                    break;

                default:
                    break;
            }
            return this;
        }

        @SuppressLint("InflateParams")
        public PromptDialog create()
        {
            if (dialog == null)
            {
                return null;
            }

            View layout = null;

            // Only 2 and 3 get their own titlebar layouts; 1, 0 and any other value use the normal
            // layout.
            switch (viewStyle)
            {
                case VIEW_STYLE_TITLEBAR:
                    layout = LayoutInflater.from(context).inflate(R.layout.fynn_prompt_dialog_titlebar, null);
                    break;
                case VIEW_STYLE_TITLEBAR_SKYBLUE:
                    layout = LayoutInflater.from(context).inflate(R.layout.fynn_prompt_dialog_titlebar_skyblue, null);

                    break;

                default:
                    layout = LayoutInflater.from(context).inflate(R.layout.fynn_prompt_dialog_normal, null);
                    break;
            }

            // Every ID below is looked up in whichever layout was inflated, so all three layouts
            // must contain them; findViewById returns null for a missing ID, and later calls on
            // that view would throw.
            LinearLayout titleBar = (LinearLayout) layout.findViewById(R.id.titlebar);

            TextView titleText = (TextView) layout.findViewById(R.id.title);
            TextView messageText = (TextView) layout.findViewById(R.id.message);
            LinearLayout addView = (LinearLayout) layout.findViewById(R.id.layout_addview);
            TextView button1 = (TextView) layout.findViewById(R.id.button_left);
            TextView button2 = (TextView) layout.findViewById(R.id.button_center);
            TextView button3 = (TextView) layout.findViewById(R.id.button_right);
            View divider1 = layout.findViewById(R.id.btn_divider1);
            View divider2 = layout.findViewById(R.id.btn_divider2);
            View divider3 = layout.findViewById(R.id.msg_btn_divider);
            LinearLayout btnView = (LinearLayout) layout.findViewById(R.id.btn_view);

            // 设置标题内容
            if (title != null || icon != null)
            {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                titleText.setTextSize(titleSize);
                // titleColor is passed as a colour value; initData resolves its default from a
                // resource, and VIEW_STYLE_TITLEBAR_SKYBLUE stores Color.WHITE here.
                titleText.setTextColor(titleColor);
                if (titleColorStateList != null)
                {
                    titleText.setTextColor(titleColorStateList);
                }
                // The icon is drawn at its intrinsic size.
                titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // Gravity is set on the title bar container, so it positions the whole title row
                // rather than the text inside titleText.
                titleBar.setGravity(titlebarGravity);
            }
            else
            {
                // Only the title text is hidden; the titleBar container keeps whatever visibility
                // the layout gives it.
                titleText.setVisibility(View.GONE);
            }

            // 设置信息内容
            if (message != null)
            {
                if (isMessageCenter)
                {
                    messageText.setGravity(Gravity.CENTER);
                }
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
                messageText.setTextSize(messageSize);
                messageText.setTextColor(messageColor);
                if (messageColorStateList != null)
                {
                    messageText.setTextColor(messageColorStateList);
                }
            }
            else
            {
                messageText.setVisibility(View.GONE);
            }

            // 把需要设置的view加入
            if (view != null)
            {
                // Clears anything the inflated layout placed in the container, then adds the
                // caller's view centred.
                addView.removeAllViews();
                addView.addView(view);
                addView.setGravity(Gravity.CENTER);
            }

            // Sums the flags 1, 2 and 4: 1 or 5 gives one button, 3 gives two, 7 gives three, and
            // 0, 2, 4 or 6 fall to default and hide the row.
            switch (button1Flag + button2Flag + button3Flag)
            {
                // 一个按钮时
                case 1:
                case 5:
                    // In single-button mode the centre view shows button 1. Its colour and size 25
                    // are fallbacks that are replaced whenever button1Text is non-null, so with no
                    // setButton1Size call the text ends at the default 14, not 25.
                    button2.setVisibility(View.VISIBLE);
                    button2.setTextColor(context.getResources().getColor(R.color.textcolor_dilog));
                    button2.setTextSize(25);
                    button1.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                    // The single-button selector replaces the layout's background; the dividers
                    // are left as the layout defines them in this case.
                    button2.setBackgroundResource(R.drawable.fynn_prompt_dialog_btn_single_selector);

                    if (button1Text != null)
                    {
                        button2.setText(button1Text);
                        button2.setTextSize(button1Size);
                        // button1TextColor is passed straight to setTextColor as a colour value;
                        // initData resolves its default from a resource. A ColorStateList,
                        // when one is set, replaces it.
                        button2.setTextColor(button1TextColor);
                        if (button1ColorStateList != null)
                        {
                            button2.setTextColor(button1ColorStateList);
                        }
                        if (button1Listener != null)
                        {
                            button2.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // Reports index 1 even though the tap landed on the centre
                                    // view, so callers can compare which with BUTTON_1.
                                    button1Listener.onClick(dialog, 1);
                                }
                            });
                        }
                    }
                    break;
                // 两个按钮时
                case 3:
                    // Two-button mode uses the outer views, with button 1 on the left and button 2
                    // on the right; the centre view and its divider are hidden.
                    button1.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.GONE);

                    if (button1Text != null)
                    {
                        button1.setText(button1Text);
                        button1.setTextSize(button1Size);
                        button1.setTextColor(button1TextColor);
                        if (button1ColorStateList != null)
                        {
                            button1.setTextColor(button1ColorStateList);
                        }
                        if (button1Listener != null)
                        {
                            button1.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    button1Listener.onClick(dialog, 1);
                                }
                            });
                        }
                    }

                    if (button2Text != null)
                    {
                        // Button 2's settings go to the right-hand view, whose handler still
                        // reports 2.
                        button3.setText(button2Text);
                        button3.setTextSize(button2Size);
                        button3.setTextColor(button2TextColor);
                        if (button2ColorStateList != null)
                        {
                            button3.setTextColor(button2ColorStateList);
                        }
                        if (button2Listener != null)
                        {
                            button3.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    button2Listener.onClick(dialog, 2);
                                }
                            });
                        }
                    }
                    break;
                // 三个按钮时
                case 7:
                    // Three-button mode shows the left, centre and right views for buttons 1, 2
                    // and 3, with both dividers between them.
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    if (button1Text != null)
                    {
                        button1.setText(button1Text);
                        button1.setTextSize(button1Size);
                        button1.setTextColor(button1TextColor);
                        if (button1ColorStateList != null)
                        {
                            button1.setTextColor(button1ColorStateList);
                        }
                        if (button1Listener != null)
                        {
                            button1.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    button1Listener.onClick(dialog, 1);
                                }
                            });
                        }
                    }

                    if (button2Text != null)
                    {
                        button2.setText(button2Text);
                        button2.setText(button2Text);
                        button2.setTextSize(button2Size);
                        button2.setTextColor(button2TextColor);
                        if (button2ColorStateList != null)
                        {
                            button2.setTextColor(button2ColorStateList);
                        }
                        if (button2Listener != null)
                        {
                            button2.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    button2Listener.onClick(dialog, 2);
                                }
                            });
                        }
                    }

                    if (button3Text != null)
                    {
                        button3.setText(button3Text);
                        button3.setTextSize(button3Size);
                        button3.setTextColor(button3TextColor);
                        if (button3ColorStateList != null)
                        {
                            button3.setTextColor(button3ColorStateList);
                        }
                        if (button3Listener != null)
                        {
                            button3.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    button3Listener.onClick(dialog, 3);
                                }
                            });
                        }
                    }
                    break;
                default:
                    // 没有按钮时
                    btnView.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                    break;
            }

            // These copy the builder settings onto the dialog on every create() call, and
            // setContentView then installs the newly inflated layout.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnKeyListener(onKeyListener);
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * 展示
         */
        public PromptDialog show()
        {

            // context is set in both constructors; each call goes through create(), so it
            // re-inflates the layout and shows the same dialog instance.
            if (context != null)
            {
                create().show();
            }
            else
            {
                return null;
            }
            return dialog;
        }

    }

}
