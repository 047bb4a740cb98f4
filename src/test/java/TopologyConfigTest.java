/*
 * Checks what TopologyConfig.main prints for a topology id by inserting topology and motes rows,
 * running main with stdout captured, and comparing the text. Each test goes through run, which
 * swaps System.out for a buffer and restores it afterwards. The removeRows method deletes the
 * fixed ids after every test, so tests don't see each other's rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/** Runs the program against the database that the db.url setting names, as .ci/run sets it up. */
public class TopologyConfigTest {

    /**
     * Each call opens its own connection from the db.url system property and binds values by
     * position, counting from 1 as JDBC does.
     */
    private static void sql(String query, Object... values) throws SQLException {
        try (Connection c = DriverManager.getConnection(System.getProperty("db.url"));
                PreparedStatement s = c.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            s.executeUpdate();
        }
    }

    private static String run(String topologyId) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            TopologyConfig.main(new String[] {topologyId});
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @After
    public void removeRows() throws SQLException {
        // These are the only ids the tests insert; when a test inserted nothing, the deletes match
        // zero rows.
        sql("DELETE FROM topology WHERE topologyId = ?", 990001);
        sql("DELETE FROM motes WHERE moteid IN (?, ?)", 990001, 990002);
    }

    @Test
    public void printsTopologyAndTurnsEachStepperToItsTarget() throws SQLException {
        sql("INSERT INTO topology (topologyId, edges, nodes) VALUES (?, ?, ?)", 990001,
                "(990001, 990002, 0.5)|(990002, 3, 0.25)",
                "(990001, 90.0, 10.0, 3, 5)|(990002, 2.0, 5.0, 4, 6)");
        // Each moteid maps to the stepper serial that the expected output shows for that node.
        sql("INSERT INTO motes (moteid, stepper_serial) VALUES (?, ?), (?, ?)", 990001, 101, 990002, 102);

        // Both steppers are opened, attached and engaged before any edge or node is printed.
        assertEquals("Stepper 101: opened\n"
                + "Stepper 101: attached\n"
                + "Stepper 101: motor 0 engaged\n"
                + "Stepper 102: opened\n"
                + "Stepper 102: attached\n"
                + "Stepper 102: motor 0 engaged\n"
                + "Printing edges.\n"
                + "(990001, 990002, 0.5)\n"
                + "(990002, 3, 0.25)\n"
                + "Printing nodes.\n"
                + "(990001, 90.0, 10.0, 3, {1, 0, 1, }, 101)\n"
                + "Stepper 101: motor 0 target position 141\n"
                + "(990002, 2.0, 5.0, 4, {0, 1, 1, 0, }, 102)\n"
                + "Stepper 102: motor 0 target position 3\n", run("990001"));
    }

    @Test
    public void nodeWithoutMotesRowOpensNoStepperAndClosesTheConnection() throws SQLException {
        // Node 990003 has no motes row, so no stepper serial can be looked up for it.
        sql("INSERT INTO topology (topologyId, edges, nodes) VALUES (?, ?, ?)", 990001,
                "(990001, 990003, 0.5)", "(990003, 90.0, 10.0, 3, 5)");

        assertEquals("", run("990001"));
        assertTrue(TopologyConfig.conn.isClosed());
    }

    @Test
    public void unknownTopologyIdPrintsNoResults() {
        assertEquals("No results for given topologyId 990404.\n", run("990404"));
    }
}
