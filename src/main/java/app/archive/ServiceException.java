package app.archive;

/**
 * 기기 관리(DeviceManager) 작업이 실패했을 때.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
