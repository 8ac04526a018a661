/*
 * Registers itself with MyData in setRootView but sets no content view there.
 */
package com.fenbedex.eorderingfood.activity;

import com.fenbedex.eorderingfood.MyData;

import org.kymjs.kjframe.KJActivity;

public class RegisterActivity extends KJActivity {
    @Override
    public void setRootView() {
        MyData.add("RegisterActivity", this);
    }
}
