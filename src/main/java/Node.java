/*
 * Carries one topology node's parsed settings and owns its stepper controller, which the
 * constructor opens by serial, waits for and engages, so a built Node is ready for rotate to turn.
 */
import com.phidgets.PhidgetException;
import com.phidgets.StepperPhidget;

/** Topology graph vertices (nodes).
 */
class Node {
    public int nodeId; //Unique identifier for the node
    public float angle;
    public float transmission_power;
    public int number_of_antennas;
    /**
     * One 0 or 1 per antenna, filled by parseAsNodes from a bitmask read most significant bit
     * first.
     */
    public int[] antenna_status;
    public int stepper_serial;
    public StepperPhidget stepper;
    
    public Node(int nodeId, float angle, float transmission_power, int number_of_antennas, int[] antenna_status, int stepper_serial) throws PhidgetException {
        this.nodeId = nodeId;
        this.angle = angle;
        this.transmission_power = transmission_power;
        this.number_of_antennas = number_of_antennas;
        this.antenna_status = antenna_status;
        this.stepper_serial = stepper_serial;
        stepper = new StepperPhidget();
        stepper.open(stepper_serial);
        // Blocks until the stepper with that serial is attached, so the engage call below has a
        // device.
        stepper.waitForAttachment();
        stepper.setEngaged(0, true); //0 index is for the stepper index
    }
    
    public String toString() {
        String s = "(";
        s += (nodeId + ", ");
        s += (angle + ", ");
        s += (transmission_power + ", ");
        s += (number_of_antennas + ", {");
        // Walks the array's own length, which need not equal number_of_antennas.
        for (int i = 0; i < antenna_status.length; i++) {
            s += (antenna_status[i] + ", ");
        }
        s += ("}, " + stepper_serial + ")");
        return s;
    }
}
