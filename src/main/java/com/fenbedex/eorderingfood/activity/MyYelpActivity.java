/*
 * Shows the user's reviews screen: it sets the header title, makes the back button finish the
 * activity, and loads a MyYelpFragment into the red_fragment container with a fade transition.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.widget.MyYelpFragment;

import org.kymjs.kjframe.KJActivity;

public class MyYelpActivity extends KJActivity {
    private ImageView btn_back;//返回按钮
    private FrameLayout red_fragment;
    private TextView header;

    @Override
    public void setRootView(){
        setContentView(R.layout.activity_red);
        MyData.add("MyYelpActivity", this);
    }

    @Override
    public void initWidget(){
        super.initWidget();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  我的评价");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        red_fragment = (FrameLayout) findViewById(R.id.red_fragment);
        // pushStack is false, so Back leaves the activity instead of popping back to an empty
        // container.
        MyYelpFragment yelpFragment = MyYelpFragment.newInstance();
        changeFragment(yelpFragment, false);

    }

    @Override
    public void widgetClick(View v){
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void changeFragment(Fragment targetFragment, boolean pushStack) {
        changeFragment(R.id.red_fragment, targetFragment, pushStack);
    }

    /**
     * replace swaps out any fragment in resView and tags the new one "fragment". Only when
     * pushStack is true can Back undo the swap, and commit schedules the change rather than
     * applying it immediately.
     */
    private void changeFragment(int resView, Fragment targetFragment,
                                boolean pushStack) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(resView, targetFragment, "fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (pushStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

}
