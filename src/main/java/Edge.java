/** Edges of the topology graph.
 */
class Edge {
    public int node1;
    public int node2;
    public float link;
    
    public Edge(int node1, int node2, float link) {
        this.node1 = node1;
        this.node2 = node2;
        this.link = link;
    }
    
    /**
     * Renders as (node1, node2, link), the same comma layout parseAsEdges splits and strips back
     * into fields.
     */
    public String toString() {
        String s = "(";
        s += (node1 + ", ");
        s += (node2 + ", ");
        s += (link + ")");
        return s;
    }
}
