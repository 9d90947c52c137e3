/*
 * Draws one anti-aliased filled oval in the tab color with a shadow in the dc color, sized so that
 * only its upper arc falls inside the view.
 */
package com.zenraren.cleaner.storage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

public class DeleteArcView extends View{

	private float viewWidth;
	private float viewHeight;
	Context context;

	public DeleteArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing a shadow layer on shapes needs software rendering on hardware-accelerated views,
		// otherwise the shadow is not drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		Paint paint=new Paint();
    	paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.tab));
    	paint.setAntiAlias(true);
    	paint.setShadowLayer(5, 0, -10, CustomApplication.getInstance().getResources().getColor(R.color.dc));
    	// For an 800 by 200 view the rect is (-100, 10, 900, 400), so the oval overhangs both
    	// sides and the bottom, and the 10 px top gap leaves room for the upward shadow.
    	RectF rectF = new RectF(-viewWidth/8, 10, viewWidth/8*9, 2*viewHeight);

		canvas.drawOval(rectF, paint);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both sizes stay 0 until the first size change, which would give an empty oval.
		viewWidth = getMeasuredWidth();
		viewHeight = getHeight();

	}
}
