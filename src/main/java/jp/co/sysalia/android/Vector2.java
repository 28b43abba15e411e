package jp.co.sysalia.android;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * this class is 2-dimensional vector.
 * this class is translational movement matrix to compute with 3x3 matrix. 
 */	
public class Vector2 extends Vector
{
	/**
	 * this method is constructor.
	 */
	public Vector2()
	{
		// initialize vector.
		super(3);
	}
	
	/**
	 * this method is constructor.
	 * this method is to construct a 2D vector from two single values x,y
	 * 
	 * @param x x-value of this vector
	 * @param y y-value of this vector
	 */
	public Vector2(float x, float y)
	{
		// initialize vector.
		super(3);
		
		// set vector.
		vector[0] = x;
		vector[1] = y;
		// The third element is 1, so the point can be moved by the translation part of a 3x3
		// matrix. The default and Point-based constructors leave it 0.
		vector[2] = 1;
	}
	
	/**
	 * this method is constructor.
	 * this method is to construct a 2D vector from two points
	 * 
	 * @param begin start point of vector
	 * @param end end point of vector
	 */
	public Vector2(Point begin, Point end)
	{
		// initialize vector.
		super(3);
		
		// set vector.
		if(null == begin || null == end) return;
		set(end.x-begin.x,end.y-begin.y);
	}
	
	/**
	 * this method is constructor.
	 * this method is to construct a 2D vector from two points
	 * 
	 * @param begin start point of vector
	 * @param end end point of vector
	 */
	public Vector2(PointF begin, PointF end)
	{
		// initialize vector.
		super(3);
		
		// set vector.
		if(null == begin || null == end) return;
		set(end.x-begin.x,end.y-begin.y);
	}
	
	/**
	 * this method is constructor.
	 * 
	 * @param vec vector.
	 */
	public Vector2(final Vector2 vec)
	{
		// initialize vector.
		super(3);
		
		// set vector.
		vector[0] = vec.vector[0];
		vector[1] = vec.vector[1];
		// All three elements are copied, so the third one keeps whatever the source had, 0 or 1.
		vector[2] = vec.vector[2];
	}
	
	/**
	 * this method is add method.
	 * this method is adding a vector to this vector
	 * 
	 * @param x x-value that will be added to x-element of this vector
	 * @param y y-value that will be added to y-element of this vector
	 */
	public void add(float x, float y)
	{
		// set vector.
		vector[0] += x;
		// Only x and y change; the third element is kept.
		vector[1] += y;
	}
	
	/**
	 * this method is getPointF method.
	 * this method is to get a PointF from this vector
	 * 
	 * @return pointf of this vector
	 */
	public PointF getPointF() {
		// The third element is dropped; only x and y go into the PointF.
		return new PointF(vector[0],vector[1]); 
	}
	
	/**
	 * this method is getX method.
	 * this method is to get x-value of this vector 
	 * 
	 * @return x-value of this vector.
	 */
	public float getX()
	{
		// return x-value.
		return vector[0];
	}
	
	/**
	 * this method is getY method.
	 * this method is to get y-value of this vector
	 * 
	 * @return y-value of this vector.
	 */
	public float getY()
	{
		// return y-value.
		return vector[1];
	}
	
	/**
	 * this method is length method.
	 * this method is to get the size of this vector
	 * 
	 * @return length of this vector
	 */
	public float length()
	{
		// get vector size.
		return (float)Math.sqrt(vector[0]*vector[0]+vector[1]*vector[1]);
	}
	
	/**
	 * this method is set method.
	 * this method is to set (x, y) to this vector
	 * 
	 * @param x calue of x-element of this vector that will be set. 
	 * @param y value of y-element of this vector that will be set.
	 */
	public void set(float x, float y)
	{
		// set x,y to this vector.
		vector[0] = x;
		// The third element is not touched, so a vector built from two points keeps 0 there.
		vector[1] = y;
	}
	
	/**
	 * this method is setX method.
	 * this method is to set x-value of this vector
	 * 
	 * @param x value of x-element that will be set.
	 * @return result of setX method.
	 */
	public boolean setX(float x)
	{
		// set x-element.
		vector[0] = x;
		// Always returns true; the boolean only matches the other setters.
		return true;
	}
	
	/**
	 * this method is setY method.
	 * this method is to set y-value of this vector
	 * 
	 * @param y value of y-element that will be set.
	 * @return result of setY method. 
	 */
	public boolean setY(float y)
	{
		// set y-element.
		vector[1] = y;
		// Always returns true, like setX.
		return true;
	}
}
