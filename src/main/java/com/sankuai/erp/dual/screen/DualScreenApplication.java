package com.sankuai.erp.dual.screen;

import com.sankuai.erp.platform.BaseApplication;

public class DualScreenApplication extends BaseApplication {

    public static DualScreenApplication getInstance() {
        return (DualScreenApplication) BaseApplication.getInstance();
    }
}
