package de.lanvevex.mapman.image;

/**
 * One annotated spot of a pathway picture: the bin code (or item identifier) it stands for, the
 * item type of the data shown (0 for all types), how the data is drawn, and its position.
 */
public class AnnotatedImageArea {
    public int x;
    public int y;
    private String identifier;
    private int dataType;
    private VISUALIZER visualizationType;
    private boolean selected = false;

    public AnnotatedImageArea(String identifier, int dataType, VISUALIZER visualizationType, int x, int y) {
        this.identifier = identifier;
        this.dataType = dataType;
        this.visualizationType = visualizationType;
        this.x = x;
        this.y = y;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public VISUALIZER getVisualizationType() {
        return visualizationType;
    }

    public void setVisualizationType(VISUALIZER visualizationType) {
        this.visualizationType = visualizationType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
