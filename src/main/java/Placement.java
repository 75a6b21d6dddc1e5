/**
 * A Bounds placed at a column, row and layer.
 */
public class Placement {
	
	private int column;
	
	private int row;
	
	private int layer;
	
	private Bounds pattern;
	
	/**
	 * The column, row, layer and Bounds are set only here. With no setters, a different position
	 * needs a new Placement.
	 */
	public Placement(int column, int row, int layer, Bounds pattern) {
		this.column = column;
		this.row = row;
		this.layer = layer;
		this.pattern = pattern;
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getRow() {
		return row;
	}
	
	public int getLayer() {
		return layer;
	}
	
	public Bounds getPattern() {
		return pattern;
	}
}
