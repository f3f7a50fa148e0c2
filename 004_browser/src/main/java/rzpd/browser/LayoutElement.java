/*
 * Serves as the base for anything placed along a map axis. It stores a start and end, a mark flag,
 * and a rank counter. It also provides overlap and length tests and orders elements by their
 * midpoint.
 */
package rzpd.browser;

public abstract class LayoutElement implements Comparable<LayoutElement>
{

        private float start;
        private float end;
        private boolean mark = false;
        private int rank = 0;

        public LayoutElement(float start, float end) throws Exception
        {
                this.start = start;
                this.end = end;
        }

        public int rank()
        {
                // Pre-increments, so the first call returns 1; getRank reads the counter without
                // changing it.
                return ++rank;
        }

        public int getRank()
        {
                return rank;
        }

        protected void resetRank()
        {
                rank = 0;
        }

        public void setMark(boolean mark)
        {
                this.mark = mark;
        }

        public boolean getMark()
        {
                return mark;
        }

        public boolean overlaps(LayoutElement layoutElement)
        {
                // The bounds are inclusive, so 10..20 and 20..30 count as overlapping. The test
                // assumes start is not above end on both elements.
                if (layoutElement.getStart() > end) return false;
                if (layoutElement.getEnd() < start) return false;
                return true;
        }

        public int compareLength(LayoutElement o)
        {
                // Returns 1 when this element is longer than o, -1 when it is shorter, and 0 when
                // both have the same length.
                if ((o.getEnd() - o.getStart()) < (this.getEnd() - this.getStart()))
                {
                        return 1;
                }
                else if ((o.getEnd() - o.getStart()) > (this.getEnd() - this.getStart()))
                {
                        return -1;
                }
                else
                {
                        return 0;
                }
        }

        public int compareTo(LayoutElement o)
        {
                // Comparison uses getPosition, so sorting orders elements by their centre rather
                // than their start.
                float otherPosition = o.getPosition();
                float thisPosition = this.getPosition();
                if (thisPosition > otherPosition)
                {
                        return 1;
                }
                else if (thisPosition < otherPosition)
                {
                        return -1;
                }
                else
                {
                        return 0;
                }
        }

        public abstract String getInfo();

        public float getStart()
        {
                return start;
        }

        public void setStart(float start)
        {
                this.start = start;
        }

        public float getEnd()
        {
                return end;
        }

        public void setEnd(float end)
        {
                this.end = end;
        }

        public float getPosition()
        {
                // A zero-length element is placed at its start; otherwise the result is the
                // midpoint, so 10..30 gives 20.
                return (this.end == this.start) ? this.start : (this.end + this.start) / 2;
        }
}
