package net.synevan.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synevan.R;

/**
 * Base of the screens with the common title bar (R.layout.common_baseactionbar) above the content
 * that setView puts below it. The bar has five items, left to right: left image, left text,
 * title, right text, right image; setActionBarShow says which show, setTitleBar what they show.
 * The left items finish the screen unless it is the main one (setIsMain(true)); the right ones
 * go to the screen's onClick.
 */
public abstract class BaseFragmentActivity extends BaseNoActionbarActivity {

	private LinearLayout mRoot;
	private View mActionBar;
	private ImageView mIVLeft;
	private TextView mTVLeft;
	private TextView mTVTitle;
	private TextView mTVRight;
	private ImageView mIVRight;
	private boolean isMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mRoot = new LinearLayout(this);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mActionBar = getLayoutInflater().inflate(R.layout.common_baseactionbar, mRoot, false);
		mRoot.addView(mActionBar);
		mIVLeft = (ImageView) mActionBar.findViewById(R.id.iv_common_baseactionbar_left);
		mTVLeft = (TextView) mActionBar.findViewById(R.id.tv_common_baseactionbar_left);
		mTVTitle = (TextView) mActionBar.findViewById(R.id.tv_common_baseactionbar_title);
		mTVRight = (TextView) mActionBar.findViewById(R.id.tv_common_baseactionbar_right);
		mIVRight = (ImageView) mActionBar.findViewById(R.id.iv_common_baseactionbar_right);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMain) {
					finish();
				}
			}
		};
		mIVLeft.setOnClickListener(back);
		mTVLeft.setOnClickListener(back);
		mTVRight.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
		setActionBarShow(false, false, false, false, false);
		super.onCreate(savedInstanceState);
	}

	/** Puts the layout below the title bar and makes the two the content view. */
	@Override
	public void setView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, mRoot, true);
		setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Which of the five items show; with none the bar hides. */
	public void setActionBarShow(boolean leftImage, boolean leftText, boolean title,
			boolean rightText, boolean rightImage) {
		mIVLeft.setVisibility(leftImage ? View.VISIBLE : View.GONE);
		mTVLeft.setVisibility(leftText ? View.VISIBLE : View.GONE);
		mTVTitle.setVisibility(title ? View.VISIBLE : View.GONE);
		mTVRight.setVisibility(rightText ? View.VISIBLE : View.GONE);
		mIVRight.setVisibility(rightImage ? View.VISIBLE : View.GONE);
		boolean any = leftImage || leftText || title || rightText || rightImage;
		mActionBar.setVisibility(any ? View.VISIBLE : View.GONE);
	}

	/** The drawables and strings of the five items; 0 leaves an item empty. */
	public void setTitleBar(int leftImage, int leftText, int title, int rightText, int rightImage) {
		mIVLeft.setImageDrawable(leftImage == 0 ? null : getResources().getDrawable(leftImage));
		mTVLeft.setText(leftText == 0 ? "" : getString(leftText));
		mTVTitle.setText(title == 0 ? "" : getString(title));
		mTVRight.setText(rightText == 0 ? "" : getString(rightText));
		mIVRight.setImageDrawable(rightImage == 0 ? null : getResources().getDrawable(rightImage));
	}

	public void setIsMain(boolean isMain) {
		this.isMain = isMain;
	}
}
