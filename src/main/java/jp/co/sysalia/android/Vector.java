package jp.co.sysalia.android;

/**
 * this class is vector that has float array.
 */	
public class Vector
{
	/**
	 * The public array holds the elements. Its length is the dimension, fixed at construction, and
	 * every method below reads the array directly.
	 */
	public float[] vector = null;
	
	/**
	 * this method is constructor.
	 * 
	 * @param size array size.
	 */
	public Vector(int size)
	{
		// initialize vector.
		vector = new float[size];
	}
	
	/**
	 * this method is constructor.
	 * 
	 * @param vec vector.
	 */
	public Vector(final Vector vec)
	{
		// initialize vector.
		vector = new float[vec.vector.length];
		
		// copy array against vector.
		for(int i=0; i<vec.vector.length; i++)
		{
			// Copies element by element, so the new vector does not share the source array and
			// later changes to one leave the other untouched.
			vector[i] = vec.vector[i];
		}
	}

	/**
	 * this method is add method.
	 * 
	 * @param src1 vector1.
	 * @param src2 vector2.
	 * @return vector that is added.
	 */
	public static Vector add(final Vector src1, final Vector src2)
	{
		// checking arguments.
		if((null == src1) || (null == src2)) {
			// The static helpers return null, or 0.0f for inner, instead of throwing on a null
			// argument, so callers must check the result.
			Logger.error(Vector.class, "add", "vector is null.");
			return null;
		}
		// Both vectors must have the same length. For example, a length-3 and a length-2 vector
		// give null here.
		if(src1.vector.length != src2.vector.length) {
			Logger.error(Vector.class, "add", "dimension is not valid.");
			return null;
		}
		
		// initialize destination vector.
		Vector dst = new Vector(src1);
		
		// adding vector.
		dst.add(src2);
		
		// dst starts as a copy of src1, so neither argument is changed. For example, (1,2) plus
		// (3,4) gives a new vector (4,6).
		return dst;
	}
	
	/**
	 * this method is inner method.
	 * 
	 * @param src1 vector1.
	 * @param src2 vector2.
	 * @return result of inner method. 
	 */
	public static float inner(final Vector src1, final Vector src2)
	{
		// checking arguments.
		if((null == src1) || (null == src2)) {
			Logger.error(Vector.class, "inner", "vector is null.");
			// 0.0f is also the genuine result for perpendicular vectors, so a zero return does not
			// by itself mean bad input.
			return 0.0f;
		}
		if(src1.vector.length != src2.vector.length) {
			Logger.error(Vector.class, "inner", "dimension is not valid.");
			return 0.0f;
		}
		
		// initialize inner.
		float ip = 0.0f;
		
		// calculate inner.
		for(int i=0; i<src1.vector.length; i++)
		{
			// Sum of element products. For example, (1,2,3) with (4,5,6) gives 4+10+18 = 32.
			ip += src1.vector[i]*src2.vector[i];
		}
		
		return ip;
	}
	
	/**
	 * this method is subtract method.
	 * 
	 * @param src1 vector1.
	 * @param src2 vector2.
	 * @return vector that is subtracted.
	 */
	public static Vector sub(final Vector src1, final Vector src2)
	{
		// checking arguments.
		if((null == src1) || (null == src2)) {
			Logger.error(Vector.class, "sub", "vector is null.");
			return null;
		}
		if(src1.vector.length != src2.vector.length) {
			Logger.error(Vector.class, "sub", "dimension is not valid.");
			return null;
		}
		
		// initialize destination vector.
		Vector dst = new Vector(src1);
		
		// subtracting vector.
		dst.sub(src2);
		
		return dst;
	}
	
	/**
	 * this method is add method.
	 * 
	 * @param src vector.
	 * @return result of add method.
	 */
	public boolean add(final Vector src)
	{
		// checking src vector.
		if(null == src) {
			Logger.error(this, "add", "vector is null.");
			return false;
		}
		// A length mismatch returns false and leaves this vector unchanged.
		if(vector.length != src.vector.length) {
			return false;
		}
		
		// adding src vector.
		for(int i=0; i<vector.length; i++)
		{
			// Works in place: this vector is modified and src is only read.
			vector[i] += src.vector[i];
		}
		return true;
	}
		
	/**
	 * this method is clear method.
	 */
	public void clear()
	{
		// resetting variables of vector.
		for(int i=0; i<vector.length; i++) vector[i] = 0.0f;
	}
	
	/**
	 * this method is get method.
	 * 
	 * @param index index of vector.
	 * @return variable of vector that index points.
	 */
	public float get(final int index)
	{
		// checking if index is out of bounds.
		if(index >= vector.length) {
			Logger.error(this, "get", "index is out of bounds.");
			return 0.0f;
		}
		return vector[index];
	}
	
	/**
	 * this method is magnitude method.
	 * 
	 * @return result of magnitude method.
	 */
	public float magnitude()
	{
		// initialize result value.
		float result = 0.0f;
		
		// calculate length of vector.
		for(int i=0; i<vector.length; i++)
		{
			result += vector[i]*vector[i];
		}
		// Square root of the sum of squares, e.g. (3,4) gives 5. Every element counts, so a
		// Vector2 (3,4,1) gives sqrt(26) here, while Vector2.length() gives 5.
		result = (float)Math.sqrt(result);
		
		return result;
	}
	
	/**
	 * this method is normalized.
	 */
	public void norm()
	{
		// normalize vector.
		float magnitude = magnitude();
		// A zero vector is left as it is, which avoids dividing by zero and filling the array with
		// NaN.
		if(0.0f == magnitude) return;
		for(int i=0; i<vector.length; i++)
		{
			// After this loop the magnitude is 1. For example, (3,4) becomes (0.6,0.8).
			vector[i] /= magnitude; 
		}
	}

	/**
	 * this method is set method.
	 * 
	 * @param src vector.
	 */
	public void set(final Vector src)
	{
		// checking vector.
		if(null == src) {
			Logger.error(this, "set", "vector is null.");
			return;
		}
		if(vector.length != src.vector.length) {
			Logger.error(this, "set", "dimension is not valid.");
			return;
		}
		
		// copy array against vector.
		for(int i=0; i<vector.length; i++)
		{
			vector[i] = src.vector[i];
		}
	}
	
	/**
	 * this method is set method.
	 * 
	 * @param index index of vector.
	 * @param[in] value variable that will be set.
	 * @return result of set method.
	 */
	public boolean set(final int index, final float value)
	{
		// checking if index is out of bounds.
		if(index >= vector.length) {
			Logger.error(this, "set", "index is out of bounds.");
			return false;
		}
		vector[index] = value;
		
		return true;
	}

	/**
	 * this method is size method.
	 * 
	 * @return size of vector.
	 */
	public int size()
	{
		return vector.length;
	}
	
	/**
	 * this method is sub method.
	 * 
	 * @param src vector.
	 * @return result of sub method.
	 */
	public boolean sub(final Vector src)
	{
		// checking src vector.
		if(null == src) {
			Logger.error(this, "sub", "vector is null.");
			return false;
		}
		if(vector.length != src.vector.length) {
			Logger.error(this, "sub", "dimension is not valid.");
			return false;
		}
		
		// subtracting src vector.
		for(int i=0; i<vector.length; i++)
		{
			// Works in place: this vector becomes this minus src, and src is only read.
			vector[i] -= src.vector[i];
		}
		return true;
	}
}
