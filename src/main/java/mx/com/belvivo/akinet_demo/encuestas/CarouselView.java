/*
 * Gives a vertical list a carousel look. Static transformations are switched on, so on each draw
 * the list asks getChildStaticTransformation for a matrix for every child. That method compares
 * the child's center with the padded vertical center, which is stored on resize, and passes a
 * clamped factor to transformChildView. transformChildView moves the child along the shared
 * Camera's z axis by six units per step of that factor, pivoting on the child's center.
 */
package mx.com.belvivo.akinet_demo.encuestas;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;

public class CarouselView extends ListView {
	
	private Camera mCamera=new Camera();
	private int mMaxTransform=45;
	private int mflowCenter=0;

	public CarouselView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}
	 
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This is the center of the area inside the padding; for example, height 600 with padding
		// 20 top and 40 bottom gives 560/2+20 = 300.
		mflowCenter=(getHeight()-getPaddingTop()-getPaddingBottom())/2+getPaddingTop();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int childCenter=child.getTop()+child.getHeight()/2;
		int childHeight=child.getHeight();
		child.invalidate();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if(childCenter==mflowCenter){
			transformChildView(child,t,0);
		} else{
			// One child height of distance maps to the full mMaxTransform; for example, height 100
			// and a center 50 px above the flow center gives 50/100*45 = 22.5, truncated to 22.
			int factor=(int)((float)(mflowCenter-childCenter)/childHeight*mMaxTransform);
			// The clamp takes effect only when a child is more than one height from the center;
			// 200 px away gives 90, which is cut to 45 with its sign kept.
			if(Math.abs(factor)>mMaxTransform){
				if(factor<0){
					factor=-mMaxTransform;
				}else{
					factor=mMaxTransform;
				}
			}
			transformChildView(child, t, factor);
		}
		return true;
	}
	
	private void transformChildView(View s, Transformation t, int factor){
		// save and restore leave the single shared camera unchanged from one child to the next.
		mCamera.save();
		Matrix viewMat=t.getMatrix();
		int childWidth=s.getWidth();
		int childHeight=s.getHeight();
		// The sign is dropped, so children above and below the center at the same distance get the
		// same z shift.
		int translate=Math.abs(factor);
		float zoomAmount=translate*6;
		mCamera.translate(0.0f, 0.0f, zoomAmount);
		mCamera.getMatrix(viewMat);
		// Shifting before and after makes the camera transform act around the child's center
		// rather than its top-left corner.
		viewMat.preTranslate(-(childWidth/2), -(childHeight/2));
		viewMat.postTranslate(childWidth/2, childHeight/2);
		mCamera.restore();
	}

	public Camera getmCamera() {
		return mCamera;
	}

	public void setmCamera(Camera mCamera) {
		this.mCamera = mCamera;
	}

	public int getmMaxTransform() {
		return mMaxTransform;
	}

	public void setmMaxTransform(int mMaxTransform) {
		this.mMaxTransform = mMaxTransform;
	}
}
