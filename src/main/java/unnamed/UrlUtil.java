/*
 * Splits a URL into six string slots, joins them back, and shortens exception text for display.
 * parseUrl fills, in order, the scheme, the host, the port, the path up to its last slash, the
 * last path segment and the text after '#'. Any part not found stays an empty string, and buildUrl
 * reverses the split.
 */
package unnamed;

import javax.microedition.media.MediaException;

public final class UrlUtil
{
	private UrlUtil()
		{
		}//end constructor
	
	public static String[] parseUrl(String url) throws MessageException
		{
		StringBuffer source = new StringBuffer(url);
		String[] result = new String[6];
		int slashIndex;
		
		for (int i = 0; i <= 5; i++)
			{
			result[i] = "";
			}
		
		// The first colon anywhere marks the end of the scheme. A colon at the very start throws
		// MessageException("protocol").
		if ((slashIndex = url.indexOf(":")) > 0)
			{
			result[0] = url.substring(0, slashIndex);
			source.delete(0, slashIndex + 1);
			}
		else
			{
			if (slashIndex == 0)
				{
				throw new MessageException("protocol");
				}
			}
		
		if ((source.length() > 2) && (source.charAt(0) == '/') && (source.charAt(1) == '/'))
			{
			source.delete(0, 2);
			int serverEnd = source.toString().indexOf(47);
			
			if (serverEnd < 0)
				{
				serverEnd = source.length();
				}
			int portIdx = source.toString().indexOf(58);
			int pathStart = serverEnd;
			
			// The host ends at the port's colon when there is one. A colon found beyond the server
			// part throws MessageException("port").
			if (portIdx >= 0)
				{
				if (portIdx > serverEnd)
					{
					throw new MessageException("port");
					}
				else
					{
					result[2] = source.toString().substring(portIdx + 1, serverEnd);
					}
				pathStart = portIdx;
				}
			result[1] = source.toString().substring(0, pathStart);
			source.delete(0, serverEnd);
			}
		
		if (source.length() > 0)
			{
			String path = source.toString();
			int lastSlash = path.lastIndexOf(47);
			
			if (lastSlash > 0)
				{
				result[3] = path.substring(0, lastSlash);
				}//end if
			if (lastSlash < path.length() - 1)
				{
				path = path.substring(lastSlash + 1, path.length());
				int anchor = path.indexOf("#");
				
				if (anchor >= 0)
					{
					result[4] = path.substring(0, anchor);
					result[5] = path.substring(anchor + 1);
					}
				else
					{
					result[4] = path;
					}
				}
			}
		return result;
		}
	
	public static String buildUrl(String[] o)
		{
		return o[0] + (o[0] == "" ? "" : ":/") + (o[1] == "" ? "" : new StringBuffer().append("/").append(o[1]).toString()) + (o[2] == "" ? "" : new StringBuffer().append(":").append(o[2]).toString()) + o[3] + "/" + o[4] + (o[5] == "" ? "" : new StringBuffer().append("#").append(o[5]).toString());
		}
	
	public static String describe(Throwable throwable)
		{
		// A MediaException whose first space lies past index 5 is returned unchanged.
		if ((throwable instanceof MediaException) && (throwable.getMessage().indexOf(" ") > 5))
			{
			return throwable.getMessage();
			}
		
		String description = throwable.toString();
		
		do
			{
			int pos = -1;
			
			int p2 = description.indexOf(".");
			int p3;
			
			if ((p3 = description.indexOf(" ")) < 0)
				{
				p3 = description.length();
				}
			int p4;
			if ((p4 = description.indexOf(":")) < 0)
				{
				p4 = description.length();
				}
			
			// Strips text through each leading dot that comes before the first space and the first
			// colon. For example, "java.io.IOException: x.y" becomes "IOException: x.y".
			if ((p2 >= 0) && (p2 < p3) && (p2 < p4))
				{
				pos = p2 + 1;
				}
			
			if (pos >= 0)
				{
				description = description.substring(pos);
				}
			else
				{
				break;
				}
			}
		while (true);
		
		return description;
		}
}
