/*
 * Shows the red-packet screen: a header, a back button and a RedFragment placed into the
 * red_fragment container when the widgets are set up. The two changeFragment methods wrap one
 * fragment transaction, the shorter one fixing the container id.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.widget.RedFragment;

import org.kymjs.kjframe.KJActivity;

/**
 * 我的红包
 */
public class RedActivity extends KJActivity {
    private TextView header;
    private ImageView btn_back;
    private FrameLayout red_fragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_red);
        MyData.add("RedActivity",this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  我的红包");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        red_fragment=(FrameLayout)findViewById(R.id.red_fragment);
        // Placed without the back stack, so pressing back leaves the activity instead of removing
        // the fragment.
        Fragment fragment= RedFragment.newInstance();
        changeFragment(fragment,false);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void changeFragment(Fragment targetFragment, boolean pushStack){
        // Fixes the container to R.id.red_fragment for callers that need only the fragment and the
        // back-stack choice.
        changeFragment(R.id.red_fragment,targetFragment,pushStack);
    }

    private void changeFragment(int resView,Fragment targetFragment, boolean pushStack){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace removes whatever fragment is in the container before adding the target, under
        // the tag "fragment".
        transaction.replace(resView, targetFragment, "fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // With pushStack true, back undoes this replace; with false, the change cannot be undone
        // by back.
        if(pushStack){transaction.addToBackStack(null);}
        transaction.commit();
    }

}
