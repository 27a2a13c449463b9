/*
 * Horizontal slider layer: a bar sprite plus a knob sprite whose x offset from the bar centre maps
 * linearly onto a Limit's range. setValue clamps a value and moves the knob. A drag that starts on
 * the knob is captured in ccTouchesBegan; ccTouchesMoved and ccTouchesEnded then reposition the
 * knob, recompute the value, and call the target methods named in setCallback by reflection with
 * that float.
 */
package org.project.Common;

import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 滑动条（水平）
 */
public class SliderPaddle extends CCLayer
{
    private float m_ftValue          = 0.5f;
    private Limit m_limitValue       = Limit.make(0, 1);
    /**
     * Bar width in content units; the knob travels from minus half of it to plus half of it.
     */
    private float m_ftBarLength      = 1.0f;
    /**
     * Set only when a touch begins on the knob; moves and ends are ignored while it is false.
     */
    private boolean m_bKnobCaptured  = false;
    private CCSprite m_sprtBar;
    private CCSprite m_sprtKnob;
    
    private Object m_target; 
    private String m_TouchMoveMethod;
    private String m_TouchEndedMethod;
    
    /** ctor */
    public SliderPaddle(String strBar, String strKnob, Limit limit)
    {
        // 条
        m_sprtBar = CCSprite.sprite( strBar );
        Macros.LOCATE_NODE(this, m_sprtBar, 0, 0);
        
        // Knob
        m_sprtKnob = CCSprite.sprite( strKnob );
        Macros.CORRECT_SCALE(m_sprtKnob);
        addChild( m_sprtKnob);
        
        setIsTouchEnabled( true );
        
        m_limitValue = limit;
        m_ftBarLength = m_sprtBar.getContentSize().width;
        // Places the knob for the default value, clamped into the range; m_ftBarLength must be set first.
        setValue(m_ftValue);
    }
    
    public void setCallback(Object target, String TouchMoveMethod, String TouchEndedMethod )
    {
        // Must be called before any drag, since the touch handlers call getClass on m_target. The
        // named methods must be public and take a single float.
        m_target = target;
        m_TouchMoveMethod = TouchMoveMethod;
        m_TouchEndedMethod = TouchEndedMethod; 
    }
    
    public static SliderPaddle make(String strBar, String strKnob, Limit limit)
    {
        return new SliderPaddle(strBar, strKnob, limit  );
    }
    
    public void setValue(float v)
    {
        m_ftValue = v;
        
        if(m_limitValue.isLeft(m_ftValue))
            m_ftValue = m_limitValue.lower;
        
        if(m_limitValue.isRight(m_ftValue))
            m_ftValue = m_limitValue.upper;
        
        update();
    }
    
    /** getter */
    public float getValue()
    {
        return m_ftValue;
    }
    
    /**  更新 */
    private void update()
    {
        // Example: limit 0..1, bar width 200, value 0.5 gives knob x -100 + 200*0.5 = 0. The limit
        // needs a nonzero length for the fraction to be finite.
        Macros.POSITION_NODE(m_sprtKnob , 
                -(m_ftBarLength/2) + m_ftBarLength * ((m_ftValue - m_limitValue.lower)/m_limitValue.length())
                    , 0);
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {   
        CGPoint ptTouch = convertToNodeSpace( CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(), event.getY() )) );
        // Only a touch inside the knob's bounding box, in this layer's node space, is claimed.
        if(!CGRect.containsPoint(m_sprtKnob.getBoundingBox(), ptTouch))
            return false;
        
        /** 捕获 */
        m_bKnobCaptured = true;
        
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event)
    {   
        CGPoint ptTouch = convertToNodeSpace( CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(), event.getY() )) );
        
        /** 真实坐标   =>   逻辑坐标 */
        ptTouch = Macros.REAL_TO_LOGICAL(ptTouch); 
        
        if(!m_bKnobCaptured)
            return false;
        
        // The x is clamped to the bar's half-width and then mapped back through the inverse of
        // update. With limit 0..1 and bar 200, x 50 gives (100+50)/200 = 0.75. The value bypasses
        // setValue.
        float ftOffset = ptTouch.x;
        if(ftOffset < -m_ftBarLength/2)
            ftOffset = -m_ftBarLength/2;
        
        if(ftOffset > m_ftBarLength/2)
            ftOffset = m_ftBarLength/2;
        Macros.POSITION_NODE(m_sprtKnob, ftOffset, 0 );
        m_ftValue = m_limitValue.lower + m_limitValue.length() * (m_ftBarLength/2 + ftOffset)/m_ftBarLength; 
        
        /** 调用 */
        Method m;
        try
        {
            // A missing method or a failing call only prints a stack trace; the touch is still
            // consumed.
            m = m_target.getClass().getMethod(m_TouchMoveMethod, float.class);
            
            try
            {
                m.invoke(m_target, m_ftValue);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e1)
        {
            e1.printStackTrace();
        }
        
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event)
    {   
        /** 丢弃 */
        if(!m_bKnobCaptured)
            return false;
        
        /** 重置捕获 */
        m_bKnobCaptured = false;
       
        /** 调用 */
        Method m;
        try
        {
            // Reports the last value computed during the drag; a tap without movement reports the
            // value set before it.
            m = m_target.getClass().getMethod(m_TouchEndedMethod, float.class);
            
            try
            {
                m.invoke(m_target, m_ftValue);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e1)
        {
            e1.printStackTrace();
        }
        
        return true;
    }

    /**
     * Swallowing is on, so a touch this layer claims is not delivered to other targeted handlers.
     */
    @Override
    protected void registerWithTouchDispatcher() 
    {
        // 最高触摸优先级
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -2147483647, true);
    }
}
