/*
 * Scrolls a CCMenu vertically by touch drags inside a visible rectangle, clamping how far it can
 * travel. setVisibleRect must run after the items are added: it measures the first and last
 * children, derives two position limits, and moves the menu so the first item's top meets the
 * visible top. ccTouchesBegan claims a touch inside the rectangle and stores it in m_ptPrePos,
 * which ccTouchesMoved uses to shift the menu by each vertical delta.
 */
package org.project.Common;

import android.view.MotionEvent;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class FlowMenu extends CCMenu
{
    private CGPoint m_ptPrePos = CGPoint.zero();
    private CGRect  m_rtVisible = CGRect.make(CGPoint.zero(), Macros.m_szLogical);
    private float   m_ftTop = 0.0f;
    private float   m_ftBottom = 0.0f;
    
    /**
     * These static factories hide CCMenu's, so FlowMenu.menu(...) yields a FlowMenu.
     */
    public static CCMenu menu()
    {
        return newEmptyMenu();
    }
    
    public static CCMenu menu( CCMenuItem... CCMenuItems )
    {
        return newMenu(CCMenuItems);
    }
    
    protected FlowMenu ( CCMenuItem... items )
    {
        super( items );
    }
    
    public static FlowMenu newMenu( CCMenuItem... CCMenuItems )
    {
        return new FlowMenu( CCMenuItems );
    }
    
    public static FlowMenu newEmptyMenu()
    {
        return new FlowMenu( (CCMenuItem[]) null );
    }
    
    public void setVisibleRect(CGRect rect)
    {
        m_rtVisible = Macros.LOGICAL_TO_REAL(rect);
        
        CCNode item;
        float ftTopItem;
        float ftBottomItem;
        
        // Needs at least one child: the first child is taken as the topmost item and the last as
        // the lowest.
        item = children_.get(0);    //第一项
        ftTopItem = getPosition().y + item.getPosition().y + item.getContentSize().height * item.getScaleY() / 2.0f; 
        
        item = children_.get(children_.size()-1); //最后一项
        ftBottomItem = getPosition().y + item.getPosition().y - item.getContentSize().height * item.getScaleY() / 2.0f;
        
        // 菜单上下移动极限
        m_ftTop = getPosition().y + m_rtVisible.origin.y - ftBottomItem;
        // The current position cancels out, so both limits are independent of where the menu sits.
        // m_ftTop puts the last item's bottom on the visible bottom, and m_ftBottom puts the first
        // item's top on the visible top; e.g. item top 120, item bottom -220, visible y 0 and
        // height 300 give 220 and 180.
        m_ftBottom = getPosition().y + m_rtVisible.origin.y + m_rtVisible.size.height - ftTopItem;
        
        setPosition(getPosition().x, m_ftBottom);
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
        super.ccTouchesBegan(event);
        
        CGPoint ptTouch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        if (CGRect.containsPoint(m_rtVisible, ptTouch))
        {
            m_ptPrePos = ptTouch;
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event)
    {
        CGPoint ptTouch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        float ftOffset = ptTouch.y - m_ptPrePos.y; 
        
        // A drag further past a reached limit goes to the base menu and reports false. m_ptPrePos
        // is left unchanged, so the next delta is measured from the last accepted point.
        if ((getPosition().y <= m_ftBottom && ftOffset < 0) ||
            (getPosition().y >= m_ftTop && ftOffset > 0))
        {
            super.ccTouchesMoved(event);
            return false;     
        }else
        {
            // 定位极限
            float ftNewPos = getPosition().y;
            ftNewPos += ftOffset;
            ftNewPos = Math.min(ftNewPos, m_ftTop);
            ftNewPos = Math.max(ftNewPos, m_ftBottom);

            setPosition(getPosition().x, ftNewPos);
            m_ptPrePos = ptTouch;
            return super.ccTouchesMoved(event);
        }
    }
}
