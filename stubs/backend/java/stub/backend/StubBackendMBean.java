package stub.backend;

/**
 * The stand-in backend's test accessors, as registered JVM-wide (see StubBackend.shared).
 */
public interface StubBackendMBean {

    int receiptCount(String useInttId);

    String receipt(String regSeqNo);

    String openSession(String userId, String bizNo);
}
