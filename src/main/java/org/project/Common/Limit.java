/*
 * Closed float interval from lower to upper, with tests for lying below, above or within it, and
 * its signed length.
 */
package org.project.Common;

/** 区间 */
public class Limit
{
    public float upper;
    public float lower;
    
    /** ctor */
    public Limit(float l, float u)
    {
        lower = l;
        upper = u;
    }
    
    public boolean isLeft(float v)
    {
        return v < lower;
    }
    
    public boolean isRight(float v)
    {
        return v > upper;
    }
    
    public boolean isInside(float v)
    {
        // Both ends count as inside, matching the strict comparisons in isLeft and isRight.
        return v >= lower && v <= upper;
    }
    
    public float length()
    {
        return upper - lower;
    }
    
    public static Limit make(float l, float u)
    {
        return new Limit(l, u);
    }
}
