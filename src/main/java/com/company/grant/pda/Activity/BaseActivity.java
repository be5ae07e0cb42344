/*
 * Base screen that fixes the setup order for every subclass: onCreate sets the layout from
 * activityLayoutId, binds the annotated views, then calls createSubViews and setListener. It also
 * builds the shared header bar and starts other screens with optional extras.
 */
package com.company.grant.pda.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.company.grant.pda.R;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from a subclass hook, is logged and swallowed,
        // so the screen stays open with whatever was built before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(activityLayoutId());
            // Binding follows setContentView so the views exist, and comes before createSubViews
            // so subclasses can use their bound fields there.
            ButterKnife.bind(this);
            createSubViews();
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("初始化--", String.valueOf(e.getMessage()));
        }
    }

    // 区域初始化
    protected RelativeLayout relativeLayoutInit(int resId) {
        return findViewById(resId);
    }

    // Activity LayoutId
    protected abstract int activityLayoutId();

    // 创建子功能
    protected abstract void createSubViews();

    // 设置监听
    protected abstract void setListener();

    // 设置标题
    protected void setHeaderView(String title, Boolean havePopBtn, Boolean haveRightTopBtn, String rightTopBtnTitle, View.OnClickListener clickListener) {
        RelativeLayout headViewRelative = this.relativeLayoutInit(R.id.HeadViewID);
        View view = this.getLayoutInflater().inflate(R.layout.header_view, null);

        Button popButton = view.findViewById(R.id.PopBtnID);
        TextView titleText = view.findViewById(R.id.HeadTitleID);
        Button rightTopBtn = view.findViewById(R.id.RightTopBtnID);

        titleText.setText(title);
        // Both buttons start hidden and are shown only when their flag is true.
        popButton.setVisibility(View.GONE);
        rightTopBtn.setVisibility(View.GONE);

        if (havePopBtn) {
            popButton.setVisibility(View.VISIBLE);
            // Goes back as the back key does, through the screen's own onBackPressed.
            popButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (haveRightTopBtn) {
            rightTopBtn.setVisibility(View.VISIBLE);
            rightTopBtn.setText(rightTopBtnTitle);
            // With a null listener the right button is shown but does nothing when tapped.
            if (clickListener != null) {
                rightTopBtn.setOnClickListener(clickListener);
            }
        }

        // The header is appended to the container, so calling this twice shows two headers.
        headViewRelative.addView(view);
    }

    // 打开界面
    protected void openActivity(Context context, Class<?> cla, Bundle bund, Boolean isActivityFinish) {
        Intent intent = new Intent(context, cla);
        if (bund != null) {
            intent.putExtras(bund);
        }
        this.startActivity(intent);
        // finish runs after startActivity, so the new screen opens while this one closes.
        if (isActivityFinish) {
            this.finish();
        }
    }

}
