/*
 * A bottom alert panel with a title and three buttons, built on SlideUpView. Every constructor
 * inflates the same layout into this view and wires the buttons. Each button first starts the
 * animated hide. The first two buttons then report to the AlertListener, while the third only
 * dismisses the panel. Because hideView calls onHidden synchronously unless a hide is already
 * under way, onHidden normally reaches the listener before onFirstClick or onSecondClick.
 */
package com.ko.toeic.enword.cn.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ko.toeic.enword.cn.R;

public class AlertView extends SlideUpView {

  private Button firstButton;
  private Button secondButton;
  private Button thirdButton;
  private AlertListener alertListener;
  private TextView titleView;

  public interface AlertListener extends SlideListener {

    public void onFirstClick();
    public void onSecondClick();
  }

  public AlertView(Context context) {
    super(context);
	initView(context);    
  }
  
  
  public AlertView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }
  
  public AlertView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }
  
  private void initView(Context context)
  {
	// Passing this as the root attaches the layout's children to this view, so the lookups below
	// search them.
	View mainView = View.inflate(context, R.layout.alert_board_layout, this);    
    
    titleView = (TextView) mainView.findViewById(R.id.alert_title);

    firstButton = (Button)mainView.findViewById(R.id.button1);
    secondButton = (Button)mainView.findViewById(R.id.button2);
    thirdButton = (Button)mainView.findViewById(R.id.button3);
    firstButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The hide runs before the callback, so the listener sees the panel already marked as not
        // expanded.
        hideWithAnimation();
        if (alertListener != null) {
          alertListener.onFirstClick();
        }
      }
    });
    secondButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hideWithAnimation();
        if (alertListener != null) {
          alertListener.onSecondClick();
        }
      }
    });
    
    thirdButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // This button has no callback of its own; the listener hears only onHidden.
          hideWithAnimation();
        }
      });
  }

public void setTexts(String title,String firstText, String secondText, String thirdText){
    titleView.setText(title);
    firstButton.setText(firstText);
    secondButton.setText(secondText);
    thirdButton.setText(thirdText);
}

  /**
   * The listener gets the clicks and, as a SlideListener, onShown and onHidden.
   */
  public void setListener(AlertListener listener) {
    // The listener is stored twice: the base class uses it for onShown and onHidden, and this
    // field is used for the clicks.
    super.setListener(listener);
    alertListener = listener;
  }
  
}
