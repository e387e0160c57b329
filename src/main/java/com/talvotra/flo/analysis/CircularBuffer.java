package com.talvotra.flo.analysis;

import com.talvotra.flo.exceptions.MessageThrowable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

/**
 * Fixed-size queue that overwrites its oldest element once full. Enqueue and Dequeue lock on the
 * instance.
 */
public class CircularBuffer<T> {
	int readIndex; // Index of first element for Dequeue
	int writeIndex; // Index to save next element for Enqueue
	T[] buffer; // the circular buffer
	int capacity; // maximum number of elements in _buffer
	int count; // number of elements in the buffer
	
	private Class<T> elementType;


	// Constructor
	@SuppressWarnings("unchecked")
	public CircularBuffer(int capacity, Class<T> type) {
		this.elementType = type;
		this.buffer = (T[])Array.newInstance(this.elementType, capacity);;
		this.capacity = capacity; 
		// The slot after writeIndex is where both the next write and the oldest element sit.
		this.writeIndex = this.capacity - 1; // So first enqueue writes to _buffer[0]
	}
	// Clear buffer without freeing buffer
	public void clear() { // remove all elements from the _buffer
		// Sets readIndex to the slot the next Enqueue writes, so old contents are skipped rather
		// than erased.
		this.readIndex = nextIndex(this.writeIndex);
		this.count = 0;
	}

	// Test if buffer is empty
	public boolean IsEmpty() {
		return this.count == 0;
	}

	// Test if buffer is full
	public boolean IsFull() {
		return this.count == this.capacity;
	}

	public T Dequeue() throws MessageThrowable { // get next element in queue
		synchronized (this) 
		{
			if (IsEmpty()) 
				throw(new MessageThrowable("Queue exhausted"));
			T temp = buffer[this.readIndex];
			this.readIndex = nextIndex(this.readIndex);
			this.count--;
			return temp;
		}
	}

	private int nextIndex(int currIndex) {
		// Capacity must be positive; with zero every Enqueue throws ArithmeticException from the
		// modulo.
		return ((currIndex + 1) % this.capacity);
	}

	// Enqueue new element
	public void Enqueue(T newData) { // Add next element to the queue
		synchronized (this) { 
			this.writeIndex = nextIndex(this.writeIndex);
			this.buffer[this.writeIndex] = newData;
			// Tested after the write. When full, the new element has just replaced the oldest, so
			// reading moves on and count stays at capacity.
			if (IsFull())
				this.readIndex = nextIndex(this.readIndex);
			else
				this.count++;
		}
	}
	
	
	// Returns the elements newest first; unused slots are filled with instances built from a double 0
	@SuppressWarnings("unchecked")
	public T[] PeekBuf() {
		T[] rev = (T[])Array.newInstance(this.elementType, this.capacity);;
		// Walks backwards from the newest element, wrapping below 0. Capacity 4 with writeIndex 1
		// reads slots 1, 0, 3, 2.
		int ix = this.writeIndex;
		for(int i = 0; i< this.capacity; i++) {
			if(i < this.count){
				rev[i] = this.buffer[ix];
				ix--;
				if(ix < 0){
					ix += this.capacity;
				}
			}
			else {
				try {
					// Needs T to declare a (double) constructor. If reflection fails, the trace is
					// printed and the slot stays null.
					rev[i] = (T) this.elementType.getDeclaredConstructor(double.class).newInstance(0);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}

		}
		return rev;
	}
}
