package com.mivorio.dev518376.app530765;

import java.util.Arrays;

/**
 * Implements a pool of objects indexed by ids. Recycles objects when slots are reused.
 */
public abstract class SparseObjectPool<E> {

	/**
	 * Two modes. When positions is null, an id is used directly as the array index. Otherwise an
	 * id goes to slot id % elements.length.
	 */
	private E[] elements;
	/**
	 * positions[i] is the id now in slot i, or -1 if the slot is free.
	 */
	private int[] positions;
	private int requestedSize;
	private int stride;
	private int minSize;

	/**
	 * @param stride  growth is rounded up to a multiple of this, and a slot table has at least this many slots
	 * @param minSize the largest requested capacity that still gets a plain array
	 */
	protected SparseObjectPool(int stride, int minSize) {
		this.stride = stride;
		this.minSize = minSize;
	}

    /*
    ** Array
     */

    protected abstract E[] newArray(int size);

    /**
     * Only grows. In slot mode, live entries are placed again at id % newCapacity, and objects
     * left in free slots are recycled. Rounding always adds a stride: with stride 16, 20 becomes
     * 32 and 32 becomes 48.
     */
    public final void ensureCapacity(int inCapacity, int requestedCapacity)
    {
        // Minimum capacity
        if (elements != null && inCapacity > elements.length)
        {
            // Round up to next stride
            int newCapacity = stride*(inCapacity/stride + 1);

            // Resize arrays
            if (this.positions != null)
            {
                if (elements == null || elements.length < this.positions.length)
                {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                // This could be done in place ...
                E[] newElements = newArray(newCapacity);

                int[] newPositions = new int[newCapacity];
                Arrays.fill(newPositions, -1);

                for (int i = 0 ; i < positions.length ; i++)
                {
                    if (positions[i] != -1)
                    {
                        int position = positions[i];

                        // This is an in-use element. Move it to match its position in the new array.
                        // An id already placed in that slot loses it and its object is recycled.
                        int newPosition = position % newCapacity;
                        if (newElements[newPosition] != null) {
                            recycleElement(newElements[newPosition]);
                        }
                        newElements[newPosition] = elements[i];
                        newPositions[newPosition] = position;
                    }
                    else {
                        E toRemove = elements[i];
                        if (toRemove != null) {
                            recycleElement(toRemove);
                        }
                    }
                }

                elements = newElements;
                positions = newPositions;
            }
            else if (elements != null)
            {

                E[] oldElements = elements;
                // For now just extend the array to the new capacity, setting the old elements
                elements = newArray(newCapacity);
                System.arraycopy(oldElements, 0, elements, 0, oldElements.length);
            }
        }

        // First allocation. If requestedCapacity fits within max(inCapacity, minSize), a plain
        // array of the larger size is used; otherwise a slot table of at least stride entries.
        if (elements == null) {
            if (requestedCapacity <= Math.max(inCapacity, minSize)) {
                // Simple array mode, capacity may be increased later if necessary
                elements = newArray(Math.max(requestedCapacity, inCapacity));
                positions = null;  // There shouldn't be any
            }
            else {
                int newCapacity = Math.max(inCapacity, stride);
                elements = newArray(newCapacity);
                positions = new int[newCapacity];
                Arrays.fill(positions, -1);
            }
        }

        // In plain array mode, getElement compares this with the array length.
        this.requestedSize = requestedCapacity;

    }

    protected abstract E createElement();

    protected abstract void recycleElement(E element);

	/**
	 * Prepares the slot for an id, creating an object if the slot is empty and recycling the old one if the slot was reused.
	 * @param index The id of the object.
	 * @return Always null.
	 */
    public final E getElement(int index)
    {
        // In direct mode the index must be below elements.length. In slot mode it must be
        // non-negative, or the modulo gives a negative slot.
        ensureCapacity(elements != null ? elements.length : stride, requestedSize);
        if (elements != null) {
            if (positions == null && elements.length >= requestedSize)
            {
                // Simple array mode: create the element on first use
                if (elements[index] == null) {
                    elements[index] = createElement();
                }
            }
            else {
                int position = index % elements.length;
                if (elements[position] != null) {
                    // When a different id held the slot, its object is recycled and stays in place
                    // to serve the new id. No new object is created.
                    if ( positions == null || positions[position] != index) {
                        // Either changing to simple mode or the slot was reused
                        recycleElement(elements[position]);
                    }
                }
                else {
                    elements[position] = createElement();
                }
                if (positions != null) {
                    positions[position] = index;
                }
            }

        }
        return null;
    }

}
