/*
 * Exception whose message is built from an HTTP status code as "code:<status>,<text>". A fixed
 * explanatory text is used for a set of known error codes, and a generic text for every other
 * code.
 */
package com.welravio.framework.net;

/**
 * 功能：网络请求的异常信息
 */
public class HttpRequestException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	private static final int INTERNAL_SERVER_ERROR = 500;
	private static final int NOT_ACCEPTABLE = 406;
	private static final int NOT_AUTHORIZED = 401; 
	private static final int BAD_GATEWAY = 502;
	private static final int SERVICE_UNAVAILABLE = 503;
	private static final int FORBIDDEN = 403;
	private static final int NOT_FOUND = 404;
	private static final int BAD_REQUEST = 400;	
	private static final int NOT_MODIFIED = 304;
	
	/**
	 * The message has to be computed before super runs, so it comes from the static helper
	 * getCause.
	 */
	public HttpRequestException(int iStatus)
	{
		super(getCause(iStatus));
	}
	
	private static String getCause(int iStatus) {
        String cause = null;
        
        switch(iStatus) {
        	
        	// A 304 leaves cause null, so the message becomes "code:304,null".
        	case NOT_MODIFIED:
        		break;
        	
        	case BAD_REQUEST:
        		cause = "The request was invalid.  An accompanying error message will explain why. This is the status code will be returned during rate limiting.";
        		break;
            case NOT_AUTHORIZED:
                cause = "Authentication credentials were missing or incorrect.";
                break;
            case FORBIDDEN:
                cause =
                        "The request is understood, but it has been refused.  An accompanying error message will explain why.";
                break;
            case NOT_FOUND:
                cause = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
                break;
            case NOT_ACCEPTABLE:
                cause = "Returned by the Search API when an invalid format is specified in the request.";
                break;
            case INTERNAL_SERVER_ERROR:
                cause = "Something is broken.  Please post to the group so the Weibo team can investigate.";
                break;
            case BAD_GATEWAY:
                cause = "Server is down or being upgraded.";
                break;
            case SERVICE_UNAVAILABLE:
                cause =
                        "Service Unavailable: The servers are up, but overloaded with requests. Try again later. The search and trend methods use this to indicate when you are being rate limited.";
                break;
            // Any unlisted status gets the generic text: 418 gives "code:418,general net error.",
            // and so does a 200 if one is passed in.
            default:
                cause = "general net error.";
                break;
        }
        
        // The code and the text are joined with only a comma between them.
        return "code:" + iStatus + "," + cause; 
    }
}
