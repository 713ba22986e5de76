/*
 * Single-line, centred text view used as a title bar: the title is the TextView's own text, held
 * between equal left and right paddings of sideWidth, which also act as tap zones for optional
 * side buttons. Each side lazily gets a SideButton that draws either an icon (normal and pressed
 * drawable ids loaded through BitmapLoader) or a text label ellipsized to fit the zone. A touch
 * listener records the press and release points and sets pressedLocation so onDraw can show a
 * pressed state. On release it reports a click to a TitleClickListener. Side button positions are
 * cached and cleared whenever the button content or the view size changes.
 */
package ui.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.util2.ThreadUtil;
import app.util4.TextMeasureUtils;
import app.util3.EmptyUtils;
import app.ui.text.TextSizer;
import app.image.compress.BitmapLoader;
import ui.res.ColorRes;
import ui.res.ScreenDimens;

public class TitleBarView extends AppCompatTextView {

    public static final int LOCATION_NONE=0;
    public static final int LOCATION_LEFT=1;
    public static final int LOCATION_CENTER=2;
    public static final int LOCATION_RIGHT=3;
    /**
     * Set by initPadding to 64dp in pixels. It is both the padding that keeps the title out of the
     * side zones and the width of each tap zone tested by resolveLocation.
     */
    public int sideWidth;//左右按钮区宽度
    /**
     * Set in the constructor to 8dp in pixels. It is the inset of a side button from the outer
     * edge of the view, and it is subtracted from sideWidth to give the widest allowed side label.
     */
    public int sideMargin;//左右按钮内边距

    /**
     * Last ACTION_DOWN point, and below it the last ACTION_UP or ACTION_CANCEL point;
     * fireTitleClick compares the zones of the two.
     */
    private float downX,downY;
    private float upX,upY;

    /**
     * Inner, non-static class so that setText2 can use the enclosing view's getContext.
     */
    public class SideButton{

        public static final int STATE_NONE=0;
        public static final int STATE_TEXT=1;
        public static final int STATE_ICON=2;

        /**
         * Integer.MIN_VALUE means the position has not been computed yet. The first draw computes
         * it and keeps it until the next setIcon, setText2, reset or size change of the view.
         */
        public int x=Integer.MIN_VALUE;
        /**
         * Uses the same Integer.MIN_VALUE "not computed" sentinel as x.
         */
        public int y;

        /**
         * Selects the drawing path in drawLeftSide and drawRightSide. STATE_NONE draws nothing and
         * makes taps on that side count as no click.
         */
        public int state;

        public String rawText;
        public String displayText;
        public int color;
        public float textSize;

        public int normalResId;
        public int selectResId;

        public void reset(){

            // color and textSize are left as they were; they matter only once setText2 sets them
            // again.
            y=x=Integer.MIN_VALUE;

            state=STATE_NONE;
            rawText=null;
            displayText=null;
            normalResId=selectResId=0;
        }

        public void setIcon(int rIdNormal,int rIdSelect){
            state=STATE_ICON;
            x=y=Integer.MIN_VALUE;

            normalResId=rIdNormal;
            selectResId=rIdSelect;
        }

        /**
         * widthMax is the pixel width the label may take. textSize is stored because drawSideText
         * sets it on the view's paint again before measuring and drawing.
         */
        public void setText2(String text,int color,float textSize,int widthMax){
            state=STATE_TEXT;
            x=y=Integer.MIN_VALUE;

            rawText=text;
            this.color=color;
            TextSizer sizer=TextSizer.getInstance(getContext());
            Paint paint=sizer.getPaint();
            this.textSize=textSize;
            paint.setTextSize(textSize);

            displayText=TextMeasureUtils.ellipsize(rawText,widthMax,paint);
        }
    }

    /**
     * Null until a setSide* call creates them, and null again after clearSideButton.
     */
    public SideButton leftButton;
    public SideButton rightButton;

    /**
     * Holds the icon fetched by the latest drawSideIcon call; each draw overwrites it.
     */
    public Bitmap bitmap;
    public Paint paint;

    /**
     * Set from the ACTION_DOWN point and reset on up or cancel; drawing reads it to pick pressed
     * icons and the text-button highlight.
     */
    public int pressedLocation;//0:无 1:左侧区 2:中间区 3:右侧区

    /**
     * Creates the button on first use. LOCATION_NONE, LOCATION_CENTER and any other value return
     * null, so the side setters ignore them.
     */
    private SideButton getSideButton(int sideTag){
        SideButton rst=null;
        switch(sideTag){
            case LOCATION_LEFT:
                if(leftButton==null)
                    leftButton=new SideButton();
                rst=leftButton;
                break;
            case LOCATION_RIGHT:
                if(rightButton==null)
                    rightButton=new SideButton();
                rst=rightButton;
                break;
        }
        return rst;
    }

    /**
     * Overridden to do nothing, so plain click listeners are dropped; clicks are delivered only
     * through TitleClickListener.
     */
    @Override
    @Deprecated
    public void setOnClickListener(OnClickListener l){
    }
    public interface TitleClickListener{
        void onTitleClick(int location);
    }
    public TitleClickListener listener;

    private void fireTitleClick(){
        if(listener==null)
            return;
        // A click needs the press and the release to fall in the same zone. A side zone with no
        // button counts as no click. Only ACTION_UP ends here, so a cancelled gesture never
        // fires.
        int downLoc=resolveLocation(downX,downY);
        int upLoc=resolveLocation(upX,upY);
        if(downLoc!=upLoc)
            return;//已移出
        // For example, with sideWidth 168, a press at x=100 and a release at x=150 both resolve to
        // LOCATION_LEFT, and the listener gets 1 only if the left button holds text or an icon.
        switch(upLoc){
            case LOCATION_LEFT:
                if(leftButton==null||leftButton.state==SideButton.STATE_NONE)
                    upLoc=LOCATION_NONE;
                break;
            case LOCATION_RIGHT:
                if(rightButton==null||rightButton.state==SideButton.STATE_NONE)
                    upLoc=LOCATION_NONE;
                break;
        }
        // LOCATION_CENTER passes through unchanged, so taps on the title are reported even when
        // there are no side buttons.
        if(upLoc!=LOCATION_NONE)
            listener.onTitleClick(upLoc);
    }

    public void setOnClickListener(TitleClickListener listener){
        this.listener=listener;
    }
    public void clearTitleClickListener(){
        listener=null;
    }

    /**
     * The position is computed from whichever bitmap is drawn first and then reused for both
     * drawables. Right icons end sideMargin from the right edge. y centres the bitmap below the
     * top padding: with height 120, paddingTop 20 and a 48 px bitmap, y = 20 + 50 - 24 = 46.
     */
    public void drawSideIcon(Canvas canvas,SideButton button,int location){
        if(button==null)
            return;
        BitmapLoader bl= BitmapLoader.getInstance();
        int resId=pressedLocation==location?button.selectResId:button.normalResId;

        bitmap=bl.getBitmap(getContext(),resId);
        if(bitmap!=null&&!bitmap.isRecycled()){
            if(button.x==Integer.MIN_VALUE){
                switch(location){
                    case LOCATION_LEFT:
                        button.x=sideMargin;
                        break;
                    case LOCATION_RIGHT:
                        button.x=getWidth()-sideMargin-bitmap.getWidth();
                        break;
                }
            }
            if(button.y==Integer.MIN_VALUE){
                button.y=getPaddingTop()+(getHeight()-getPaddingTop())/2-bitmap.getHeight()/2;
            }
            canvas.drawBitmap(bitmap,button.x,button.y,null);
        }
    }
    /**
     * Text is drawn on the title's own baseline so side labels line up with it. Right labels end
     * sideMargin from the edge: width 1080, sideMargin 21 and text width 100 give x = 959.
     */
    public void drawSideText(Canvas canvas,SideButton button,int location){
        if(button==null||EmptyUtils.isEmptyString(button.displayText)){
            return;
        }
        paint.setTextSize(button.textSize);
        if(button.x==Integer.MIN_VALUE){
            switch(location){
                case LOCATION_LEFT:
                    button.x=sideMargin;
                    break;
                case LOCATION_RIGHT:
                    int textWidth=TextMeasureUtils.measureTextWidth(paint,button.displayText);
                    button.x=getWidth()-sideMargin-textWidth;
                    break;
            }
        }
        paint.setColor(button.color);
        canvas.drawText(button.displayText,button.x,getBaseline(),paint);
    }

    /**
     * invalidate is used only on the main thread; from any other thread the redraw is posted
     * instead.
     */
    public void refreshView(){
        if(ThreadUtil.isMainThread())
            invalidate();
        else
            postInvalidate();
    }
    public boolean isTextButton(SideButton button){
        return button!=null&&button.state==SideButton.STATE_TEXT;
    }

    public void setSideIcon(int location,int resId,int resIdPressed){
        SideButton button=getSideButton(location);
        if(button!=null)
            button.setIcon(resId,resIdPressed);
    }
    /**
     * Uses a default grey colour and the medium-large size.
     */
    public void setSideText(int location,String text){
        setSideTextColored(location,text,0xFF768082);
    }
    public void setSideTextColored(int location, String text, int color){
        setSideTextStyled(location,text,color, TextSizer.textSizeMediumLarge);
    }
    /**
     * The label is ellipsized once, when it is set. With sideWidth 168 and sideMargin 21, a label
     * wider than 147 px is shortened.
     */
    public void setSideTextStyled(int location,String text,int color,float textSize){
        SideButton button=getSideButton(location);
        if(button!=null)
            button.setText2(text,color,textSize,sideWidth-sideMargin);
    }

    /**
     * Also sets the top and bottom padding to 0; setVerticalPadding can restore them afterwards.
     */
    public void initPadding(){
        sideWidth=ScreenDimens.getInstance().dipToPx(getContext(),64);
        setPadding(sideWidth,0,sideWidth,0);//左右各留64
    }
    /**
     * Negative values are clamped to 0, and the left and right paddings are kept so the side zones
     * stay intact.
     */
    public void setVerticalPadding(int top,int bottom){
        if(top<=0)
            top=0;
        if(bottom<=0)
            bottom=0;
        setPadding(getPaddingLeft(),top,getPaddingRight(),bottom);
    }

    public void setTitle(String title,int color){
        setTitleStyle(title,color, TextSizer.textSizeXl);
    }
    public void setTitleStyle(String title,int color,float textSize){
        setText(title);
        setTextColor(color);
        // Sizes are given in pixels, so TextSizer values are used without further scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * The button is reset and then dropped, so the next setSide* call on that side creates a fresh
     * one.
     */
    public void clearSideButton(int location){
        switch(location){
            case LOCATION_LEFT:
                if(leftButton!=null){
                    leftButton.reset();
                    leftButton=null;
                }
                break;
            case LOCATION_RIGHT:
                if(rightButton!=null){
                    rightButton.reset();
                    rightButton=null;
                }
                break;
        }
    }

    /**
     * Right-side x depends on the width and y on the height, so every cached position is cleared
     * and recomputed on the next draw.
     */
    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        if(leftButton!=null)
            leftButton.x=leftButton.y=Integer.MIN_VALUE;
        if(rightButton!=null)
            rightButton.x=rightButton.y=Integer.MIN_VALUE;
    }

    /**
     * The pressed highlight is painted after the title but before the side content, so side labels
     * appear on top of it.
     */
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawSideDividers(canvas);
        drawLeftSide(canvas);
        drawRightSide(canvas);
    }

    public void drawDivider(Canvas canvas,float startX,float stopX){
        fillRect(canvas,ColorRes.colorDivider,startX,stopX);
    }

    /**
     * Covers the full height below the top padding, between startX and stopX.
     */
    public void fillRect(Canvas canvas,int color,float startX,float stopX){
        paint.setColor(color);
        canvas.drawRect(startX,getPaddingTop(),stopX,getHeight(),paint);
    }

    /**
     * Only text buttons get a highlight rectangle; icon buttons show their pressed state through
     * the select drawable instead.
     */
    public void drawSideDividers(Canvas canvas){
        switch(pressedLocation){
            case LOCATION_LEFT:
                if(isTextButton(leftButton))
                    drawDivider(canvas,0,sideWidth);
                break;
            case LOCATION_RIGHT:
                if(isTextButton(rightButton))
                    drawDivider(canvas,getWidth()-sideWidth,getWidth());
                break;
        }
    }
    public void drawLeftSide(Canvas canvas){
        if(leftButton!=null){
            switch(leftButton.state){
                case SideButton.STATE_TEXT:
                    drawSideText(canvas,leftButton,LOCATION_LEFT);
                    break;
                case SideButton.STATE_ICON:
                    drawSideIcon(canvas,leftButton,LOCATION_LEFT);
                    break;
            }
        }
    }
    public void drawRightSide(Canvas canvas){
        if(rightButton!=null){
            switch(rightButton.state){
                case SideButton.STATE_TEXT:
                    drawSideText(canvas,rightButton,LOCATION_RIGHT);
                    break;
                case SideButton.STATE_ICON:
                    drawSideIcon(canvas,rightButton,LOCATION_RIGHT);
                    break;
            }
        }
    }

    /**
     * All bounds are strict. With width 1080 and sideWidth 168, x = 167 is left, x = 168 is centre
     * and x = 913 is right. A y at or above paddingTop, or at or beyond the height, gives
     * LOCATION_NONE.
     */
    public int resolveLocation(float x,float y){
        int location=LOCATION_NONE;
        if(y>getPaddingTop()&&y<getHeight()){
            if(x<sideWidth)
                location=LOCATION_LEFT;
            else if(x>getWidth()-sideWidth)
                location=LOCATION_RIGHT;
            else
                location=LOCATION_CENTER;
        }
        return location;
    }

    /**
     * Fills the parent in both directions.
     */
    public TitleBarView(Context context){
        this(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public TitleBarView(Context context,int height){
        this(context,ViewGroup.LayoutParams.MATCH_PARENT,height);
    }
    /**
     * initPadding runs before anything else reads sideWidth. paint comes from the shared
     * TextSizer, and the title starts empty, black and extra large.
     */
    public TitleBarView(Context context,int width,int height){
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width,height));

        setGravity(Gravity.CENTER);
        setLines(1);
        // A title too long for the space between the paddings loses characters from its middle.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);

        initPadding();

        paint=TextSizer.getInstance(context).getPaint();
        setTitleStyle("",ColorRes.colorBlack, TextSizer.textSizeXl);
        sideMargin=ScreenDimens.getInstance().dipToPx(context,8);

        pressedLocation=LOCATION_NONE;

        // Always returns true, so the view receives the whole gesture, including the up event that
        // fireTitleClick needs.
        setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v,MotionEvent event){
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX=event.getX();
                        downY=event.getY();
                        pressedLocation=resolveLocation(downX,downY);
                        refreshView();
                        break;
                    // A cancel records the point and clears the pressed state but never fires a
                    // click.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        upX=event.getX();
                        upY=event.getY();
                        pressedLocation=LOCATION_NONE;
                        refreshView();
                        if(event.getAction()==MotionEvent.ACTION_UP)
                            fireTitleClick();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        performClick();
                        break;
                }

                return true;
            }
        });
    }
}
