/*
 * Launcher activity whose root is built in code with the activity as context, so no XML layout is
 * inflated for it.
 */
package com.sankuai.erp.dual.screen;

import android.app.Activity;
import android.os.Bundle;

import com.sankuai.erp.dual.screen.ui.widget.SecondaryScreenLayout;

/**
 * 启动页：内容就是第二屏布局
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SecondaryScreenLayout(this));
    }
}
