package gabi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import gabi.basic.Chromosomalmap;
import gabi.basic.Chromosomalmap_element;
import gabi.basic.Colourcode;

/**
 * Stand-in for the outside database facade (no registry serves it): only the members the map
 * browser's test calls. Each select reads the rows matching the key set on the example bean, over
 * the connection given to {@link #setConnection(Connection)}.
 */
public class Engine {

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** The map with the example's map id, or null if there is none. */
	public Chromosomalmap selectChromosomalmap(Chromosomalmap example) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("select MAPNAME, MAPUNIT from CHROMOSOMALMAP where MAPID=?")) {
			statement.setObject(1, example.mapid);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next())
					return null;
				Chromosomalmap map = new Chromosomalmap().setMapid(example.mapid);
				map.mapname = rs.getString(1);
				map.mapunit = rs.getString(2);
				return map;
			}
		}
	}

	/** All elements of the example's map id. */
	public Chromosomalmap_element[] selectMultipleChromosomalmap_element(Chromosomalmap_element example) throws SQLException {
		List<Chromosomalmap_element> elements = new ArrayList<Chromosomalmap_element>();
		try (PreparedStatement statement = connection.prepareStatement("select ELEMENTNAME, CHROMOSOMALPOSITION, CHROMOSOMALPOSITION_STOP, BIOOBJECTID, COLOUR from CHROMOSOMALMAP_ELEMENT where MAPID=?")) {
			statement.setObject(1, example.mapid);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					Chromosomalmap_element element = new Chromosomalmap_element().setMapid(example.mapid);
					element.elementname = rs.getString(1);
					element.chromosomalposition = rs.getBigDecimal(2);
					element.chromosomalposition_stop = rs.getBigDecimal(3);
					element.bioobjectid = rs.getBigDecimal(4);
					int colour = rs.getInt(5);
					element.colour = rs.wasNull() ? null : colour;
					elements.add(element);
				}
			}
		}
		return elements.toArray(new Chromosomalmap_element[elements.size()]);
	}

	/** The colour with the example's key, or null if there is none. */
	public Colourcode selectColourcode(Colourcode example) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("select COLOURCODE from COLOURCODE where COLOUR=?")) {
			statement.setObject(1, example.colour);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next())
					return null;
				Colourcode colourcode = new Colourcode().setColour(example.colour);
				colourcode.colourcode = rs.getString(1);
				return colourcode;
			}
		}
	}
}
