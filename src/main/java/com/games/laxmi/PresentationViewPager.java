package com.games.laxmi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class PresentationViewPager extends ViewPager {

  public PresentationViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMyScroller();
  }

  private void initMyScroller() {
    try {
      Field mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);

      mScroller.set(this, new MyScroller(this.getContext()));

      Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
      mFlingDistance.setAccessible(true);
      mFlingDistance.set(this, 20);                          //here we provide an int to anything we want to alter onfling distance

      Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
      mMinimumVelocity.setAccessible(true);
      mMinimumVelocity.set(this, 0);                        //here we provide an int to anything we want to alter onfling velocity
    } catch (Exception e) {
      Log.e("TAG","TAG");
    }
  }
  public class MyScroller extends Scroller {
    public MyScroller(Context context) {
      super(context, new LinearInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, 1000);                         // fixed scroll duration, ignoring the requested one
    }
  }
}
