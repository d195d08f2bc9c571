/*
 * Fixed-capacity list kept in a ring buffer, indexed from head, with tail one slot past the last
 * element. Appending only advances tail and removing the first element only advances head.
 * Inserting or removing in the middle shifts elements one slot toward the back through get and
 * set. AbstractHost uses it as bounded packet queues.
 */
package com.lorvevel.liblinker.common;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularArrayList<E> extends AbstractList<E> implements RandomAccess
{
    private final int capacity;
    private int head;
    private int tail;
    private final List<E> buffer;

    public CircularArrayList(int capacity)
    {
        this.head = 0;
        this.tail = 0;
        // One slot stays unused so that a full buffer (size capacity-1) differs from an empty one
        // (head equals tail). For example, new CircularArrayList(3) allocates 4 slots and holds 3
        // items.
        this.capacity = capacity + 1;
        this.buffer = new ArrayList<>(Collections.nCopies(this.capacity, (E)null));
    }

    private void shiftRight(int idxFrom, int idxTo)
    {
        for (int i=idxTo-1; i>=idxFrom; --i)
        {
            this.set(i+1, this.get(i));
        }
    }

    private int wrapIndex(int i)
    {
        // Java's % keeps the sign of the dividend, so with capacity 4, -1 % 4 gives -1 and is
        // lifted to 3.
        int m = i % capacity;
        if (m < 0)
        {
            m += capacity;
        }
        return m;
    }

    @Override
    public void add(int index, E element)
    {
        int sz = size();

        if (sz == capacity-1)
        {
            throw new IllegalStateException(
                "CircularArrayList is filled to capacity. (You may want to remove from front before adding more to back.)");
        }

        if ((index < 0) || (index > sz))
        {
            throw new IndexOutOfBoundsException();
        }

        // Tail advances first so that size() grows by one and set() accepts the new index.
        tail = wrapIndex(tail + 1);

        if (index < sz)
        {
            shiftRight(index, sz);
        }

        this.set(index, element);
    }

    @Override
    public E get(int index)
    {
        if ((index < 0) || (index >= this.size()))
        {
            throw new IndexOutOfBoundsException();
        }

        return this.buffer.get( wrapIndex(this.head + index) );
    }

    @Override
    public E remove(int index)
    {
        int sz = size();

        if ((index < 0) || (index >= sz))
        {
            throw new IndexOutOfBoundsException();
        }

        E ret = this.get(index);

        // Elements before index move one slot right, overwriting the removed one, and then head
        // skips the duplicated front slot. For example, [a,b,c] with remove(1) becomes [a,a,c] and
        // then [a,c].
        if (index > 0)
        {
            shiftRight(0, index);
        }

        head = wrapIndex(head + 1);

        return ret;
    }

    @Override
    public E set(int index, E element)
    {
        if ((index < 0) || (index >= size()))
        {
            throw new IndexOutOfBoundsException();
        }
        return this.buffer.set( wrapIndex( this.head + index), element );
    }

    @Override
    public int size()
    {
        int tail = this.tail;
        int head = this.head;
        // When tail has wrapped behind head, capacity is added. For example, capacity 4, head 3
        // and tail 1 give 1-3+4 = 2.
        int skew = tail < head ? capacity : 0;
        return tail - head + skew;
    }
}
