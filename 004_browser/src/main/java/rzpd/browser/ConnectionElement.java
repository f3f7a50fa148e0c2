/*
 * Links two layout elements through a layout element of its own, which spans from the left
 * element's midpoint to the right element's midpoint and keeps all three mark states in step.
 */
package rzpd.browser;

public class ConnectionElement extends LayoutElement
{
        private LayoutElement layoutElementLeft;
        private LayoutElement layoutElementRight;

        public ConnectionElement(LayoutElement layoutElementLeft, LayoutElement layoutElementRight) throws Exception
        {
                // Each bound is a midpoint, start + (end - start) / 2; for example, left 10..20
                // and right 30..50 give a span of 15..40.
                super(layoutElementLeft.getStart() + (layoutElementLeft.getEnd() - layoutElementLeft.getStart()) / 2, layoutElementRight.getStart() + (layoutElementRight.getEnd() - layoutElementRight.getStart()) / 2);
                this.layoutElementLeft = layoutElementLeft;
                this.layoutElementRight = layoutElementRight;
        }

        @Override
        public void setMark(boolean mark)
        {
                super.setMark(mark);
                // An end is only updated when its mark differs, so a mark passed back here from an
                // end stops at once.
                if (layoutElementLeft.getMark() != mark) layoutElementLeft.setMark(mark);
                if (layoutElementRight.getMark() != mark) layoutElementRight.setMark(mark);
        }
        
        @Override
        public String getInfo()
        {
                return "interconnection";
        }        
}
