package ir.renmeto.praytimed.Services;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A plain compass: a circle with a needle drawn at the angle last given to updateData, turned
 * back from the top of the screen.
 */
public class MyCompassView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float position = 0;

	public MyCompassView(Context context) {
		super(context);
		paint.setStrokeWidth(6);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.8f;
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(39, 151, 12));
		double angle = Math.toRadians(-position);
		canvas.drawLine(cx, cy, (float) (cx + radius * Math.sin(angle)),
				(float) (cy - radius * Math.cos(angle)), paint);
	}

	public void updateData(float position) {
		this.position = position;
		invalidate();
	}
}
