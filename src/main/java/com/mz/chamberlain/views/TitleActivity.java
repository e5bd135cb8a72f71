/*
 * A reusable title bar view that inflates R.layout.activity_title into itself and keeps references
 * to its children. Callers then configure it through setters: the centre title text and colour,
 * the bar background, the back button's listener and visibility, and a right-hand control shown as
 * text, an image or both. The setters only work once the constructor has inflated the layout,
 * which it skips in the layout editor.
 */
package com.mz.chamberlain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.chamberlain.R;

/**
 * 标题栏
 */
public class TitleActivity extends RelativeLayout {
	/**
	 * Kept only so initView can get a LayoutInflater.
	 */
	private Context context;
	/** 标题 */
	private TextView titleTextView;
	/** 返回键 */
	private ImageView backImageView;
	/** 右键文字 */
	private TextView rightTextView;
	/** 右键图片 */
	private ImageView rightImageView;
	/** 父布局 */
	private RelativeLayout titleLayout;

	public TitleActivity(Context context) {
		super(context);
		this.context = context;
		// In the layout editor preview isInEditMode() is true, so inflation is skipped and every
		// child field stays null.
		if (!isInEditMode()) {
			initView();
		}
	}

	public TitleActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (!isInEditMode()) {
			initView();
		}
	}

	private void initView() {
		// With this as the root, inflate attaches the layout's views as children of this
		// RelativeLayout and returns this, so the lookups below search those new children.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_title, this);
		titleTextView = (TextView) view.findViewById(R.id.title_title_textview);
		backImageView = (ImageView) view.findViewById(R.id.title_back_imageview);
		titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		rightImageView = (ImageView) view.findViewById(R.id.title_right_imageview);
		rightTextView = (TextView) view.findViewById(R.id.title_right_textview);
	}

	/**
	 * 设置返回键监听事件
	 * 
	 * @param click
	 */
	public void setBackClick(View.OnClickListener click) {
		backImageView.setOnClickListener(click);
	}

	/**
	 * 设置标题栏背景颜色
	 * 
	 * @param color
	 */
	public void setBackground(int color) {
		titleLayout.setBackgroundColor(color);
	}

	/**
	 * 给右键添加监听
	 */
	public void setRightClick(View.OnClickListener click) {
		// Both right-hand controls share one listener, so tapping either the text or the image
		// runs the same action.
		rightImageView.setOnClickListener(click);
		rightTextView.setOnClickListener(click);
	}

	/**
	 * 给右键设置文字
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		// Only the text is made visible; the image keeps its current visibility, so text and image
		// can show together unless setRightImageViewVisible(View.GONE) is called.
		setRightTextViewVisible(View.VISIBLE);
		rightTextView.setText(text);
	}

	/**
	 * 给右键设置文字
	 * 
	 * @param textId
	 */
	public void setRightText(int textId) {
		setRightTextViewVisible(View.VISIBLE);
		// textId is a string resource id, resolved to text by the TextView.
		rightTextView.setText(textId);
	}

	/**
	 * 设置右键文字是否显示
	 * 
	 * @param visibility
	 */
	public void setRightTextViewVisible(int visibility) {
		rightTextView.setVisibility(visibility);
	}

	/**
	 * 给右键设置图片
	 * 
	 * @param resId
	 */
	public void setRightImage(int resId) {
		// As with the right text, this leaves the right text view's visibility unchanged.
		setRightImageViewVisible(View.VISIBLE);
		rightImageView.setImageResource(resId);
	}

	/**
	 * 设置右键图片是否显示
	 * 
	 * @param visibility
	 */
	public void setRightImageViewVisible(int visibility) {
		rightImageView.setVisibility(visibility);
	}

	/**
	 * 给中间加标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public void setTitle(int resId) {
		titleTextView.setText(resId);
	}

	/**
	 * 设置标题字体颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		titleTextView.setTextColor(color);
	}

	/**
	 * 设置返回键是否显示
	 * 
	 * @param visibility VISIBLE, INVISIBLE 或 GONE
	 */
	public void setLeftVisible(int visibility) {
		backImageView.setVisibility(visibility);

	}


}
