/*
 * Test screen with one button that pushes another TestView onto the menu's stack view. menuArea is
 * set only on instances made in onClick, so the button of an instance built by a public
 * constructor does nothing.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import jp.norrato.product.browser_plus.R;

public class TestView extends FrameLayout implements View.OnClickListener {
	
	private MenuAreaView menuArea;

	private TestView(Context context) {
        super(context);
        init();
    }
    
    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    

    
    private void init() {
    	LayoutInflater.from(getContext()).inflate(R.layout.testview, this);
        View btn = findViewById(R.id.test_button);
        btn.setOnClickListener(this);
        
    }

	@Override
	public void onClick(View v) {
    	if (menuArea != null) {
	    	StackViewGroup parent = menuArea.getStackView();
			TestView testView = new TestView(getContext());
			testView.menuArea = menuArea;
			Button btn = (Button)testView.findViewById(R.id.test_button);
			// The label shows the stack count read before the push: with two views stacked it
			// shows 2, and the stack then holds three.
			btn.setText("次へ。現在" + testView.menuArea.getStackView().getViewCount());
			parent.pushView(testView, null, 0);
    	}
	}

}
