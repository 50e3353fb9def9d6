package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Edge;

import java.util.Iterator;

import oracle.pgx.loaders.db.pg.InMemEdge;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Specialized {@link ElementIterable} to create {@link Edge} objects from a
 * {@link GmGraph}
 */
public final class EdgeIterable extends ElementIterable<Edge> {

    private final GmStringProperty edgeLabel;

    /**
     * Creates an Edge iterable from a {@link GmGraph} and {@link PropertyMap} from a given range
     * 
     * @param graph
     *            the graph
     * @param properties
     *            the {@link PropertyMap} for the graph
     * @param start
     *            the start index (inclusive)
     * @param end
     *            the end index (exclusive)
     */
    public EdgeIterable(final GmGraph graph, final PropertyMap properties, final long start, final long end) {
        // A null label leaves edge labels out of the created edges.
        this(graph, properties, start, end, null);
    }

    /**
     * Creates an Edge iterable from a {@link GmGraph} and {@link PropertyMap} from a given range
     * 
     * @param graph
     *            the graph
     * @param properties
     *            the {@link PropertyMap} for the graph
     * @param start
     *            the start index (inclusive)
     * @param end
     *            the end index (exclusive)
     * @param edgeLabel
     *            the edge label values to use, may be null
     */
    public EdgeIterable(final GmGraph graph, final PropertyMap properties, final long start, final long end,
            final GmStringProperty edgeLabel) {
        super(graph, properties, start, end);
        this.edgeLabel = edgeLabel;
    }

    @Override
    protected Iterator<Edge> createIterator(final long start, final long end) {
        // Here start and end are edge indices, not vertex indices; the storer passes
        // graph.begin(from) and graph.begin(to).
        return new InMemEdge(graph, properties, edgeLabel, start, end);
    }

    @Override
    protected long maxIndex() {
        // The edge count is the upper bound for edge indices.
        return graph.numEdges();
    }
}
