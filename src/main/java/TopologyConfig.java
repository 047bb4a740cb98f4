/*
 * Loads one topology row by id from a MySQL database, parses its pipe-separated edge and node
 * strings into Edge and Node objects, prints them and sets each node's stepper target from its
 * angle. main hands the first argument to connect, which opens the connection, runs the query,
 * parses and calls applyAlgorithm; main's finally block closes what was opened. The static conn,
 * stmt and rs are shared: parseAsNodes reuses stmt for a per-node motes lookup and replaces rs, so
 * both topology columns are read before nodes are parsed.
 */
import com.phidgets.PhidgetException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class TopologyConfig {

    static Connection conn = null;
    static Statement stmt = null;
    static ResultSet rs = null;

    private static void connect(String topologyId) throws ClassNotFoundException, SQLException, PhidgetException {
        // Throws ClassNotFoundException when the MySQL driver is not on the classpath.
        Class.forName("com.mysql.jdbc.Driver");
        // The db.url system property, when set, replaces the built-in URL.
        conn = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://db.example/auth?user=root&password=PASSWORD_PLACEHOLDER"));
        // Kept in the static field so parseAsNodes can run its motes queries on it.
        stmt = conn.createStatement();
        PreparedStatement topologyQuery = conn.prepareStatement("SELECT * FROM topology WHERE topologyId = ?");
        topologyQuery.setString(1, topologyId);
        rs = topologyQuery.executeQuery();
        // Only the first matching row is used.
        if (rs.next()) {
            // Both columns are read here, before parseAsNodes overwrites rs; the pipe is escaped
            // because split takes a regex.
            String[] edgeStrings = rs.getString("edges").split("\\|");
            String[] nodeStrings = rs.getString("nodes").split("\\|");
            ArrayList<Edge> edges = parseAsEdges(edgeStrings);
            ArrayList<Node> nodes = parseAsNodes(nodeStrings);
            // Every node's stepper is already opened and engaged before the first rotate.
            applyAlgorithm(edges, nodes);
        } else {
            System.out.println("No results for given topologyId " + topologyId + ".");
        }
    }

    /** Apply configuration algorithm.
     */
    private static void applyAlgorithm(ArrayList<Edge> edges, ArrayList<Node> nodes) throws PhidgetException {
        System.out.println("Printing edges.");
        for (Edge e : edges) {
            System.out.println(e.toString());
        }
        System.out.println("Printing nodes.");
        for (Node n : nodes) {
            System.out.println(n.toString());
            rotate(n);
        }
    }

    /** rotate() rotates the stepper motor to an angle.
     */
    private static void rotate(Node n) throws PhidgetException {
        // Target is angle times pi/2 truncated to a long position for motor index 0; for example
        // angle 10 gives 15.707 and so 15.
        n.stepper.setTargetPosition(0, (long) (n.angle * Math.PI / 2));
    }

    public static void main(String[] args) {
        try {
            connect(args[0]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (PhidgetException e) {
            e.printStackTrace();
        } finally {
            // connect leaves stmt, rs and conn open, or null where it stopped before them. rs here is
            // the result of the last query run; closing conn also closes the statements it made.
            try {
                if (stmt != null) stmt.close();
                if (rs != null) rs.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects each string as "(n1, n2, link)": substring(1) drops the parenthesis from the first
     * field and the leading space from the second, and the last field loses its closing
     * parenthesis while Float.parseFloat ignores its leading space. For example "(3, 7, 0.5)"
     * gives Edge(3, 7, 0.5); malformed text throws a NumberFormatException or an index exception.
     */
    private static ArrayList<Edge> parseAsEdges(String[] edgeStrings) {
        ArrayList<Edge> edges = new ArrayList<Edge>();
        for (int i = 0; i < edgeStrings.length; i++) {
            String[] e = edgeStrings[i].split(",");
            int node1 = Integer.parseInt(e[0].substring(1));
            int node2 = Integer.parseInt(e[1].substring(1));
            float link = Float.parseFloat(e[2].substring(0, e[2].length() - 1));
            edges.add(new Edge(node1, node2, link));
        }
        return edges;
    }

    private static ArrayList<Node> parseAsNodes(String[] nodeStrings) throws SQLException, PhidgetException {
        ArrayList<Node> nodes = new ArrayList<Node>();
        for (int i = 0; i < nodeStrings.length; i++) {
            String[] n = nodeStrings[i].split(",");
            int nodeId = Integer.parseInt(n[0].substring(1));
            // Each field after the first starts with a space, which substring(1) removes.
            float angle = Float.parseFloat(n[1].substring(1));
            float transmission_power = Float.parseFloat(n[2].substring(1));
            int number_of_antennas = Integer.parseInt(n[3].substring(1));
            // The last field loses its leading space and closing parenthesis and is read as a
            // decimal int.
            int antenna_statusBinary = Integer.parseInt(n[4].substring(1, n[4].length() - 1));
            // Entries start at 0; the loop only writes the set bits.
            int[] antenna_status = new int[number_of_antennas];
            int highestBit = number_of_antennas - 1;
            // Decode the status bitmask, most significant bit first
            for (int j = 0; j < number_of_antennas; j++) {
                // For 3 antennas and value 5: bit 4 leaves 1 and sets entry 0, bit 2 would go
                // negative so entry 1 stays 0, and bit 1 leaves 0 and sets entry 2, giving {1, 0,
                // 1}. Any value above the highest bits' total is left over and ignored.
                int bitValue = (int) Math.pow(2, highestBit - j);
                int newBinary = antenna_statusBinary - bitValue;
                if (newBinary >= 0) {
                    antenna_status[j] = 1;
                    antenna_statusBinary = newBinary;
                }
            }
            // Replaces the shared rs on each node, so only this node's motes row is read below.
            rs = stmt.executeQuery("SELECT stepper_serial FROM motes WHERE moteid = " + nodeId);
            // A node with no row in motes has no stepper of its own: opening serial -1 would take any
            // attached stepper, so the topology is refused before any motor turns.
            int stepper_serial;
            if (rs.next()) {
                // The serial is read as text and parsed, so a non-numeric value throws
                // NumberFormatException.
                stepper_serial = Integer.parseInt(rs.getString("stepper_serial"));
            } else {
                throw new SQLException("No row in motes for node " + nodeId + ".");
            }
            // Building the Node opens and engages its stepper now, before applyAlgorithm runs.
            nodes.add(new Node(nodeId, angle, transmission_power, number_of_antennas, antenna_status, stepper_serial));
        }
        return nodes;
    }
}
