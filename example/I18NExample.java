/*
 * Executes the rows script on the connection that DataAccess opens, starts an I18NService, sets
 * the request's codes and version mode on I18N, then prints the key's message filled with the
 * remaining arguments. The script runs before start because the service test expects start to read
 * stored messages and codes.
 */
import com.adventnet.i18n.I18N;
import com.adventnet.i18n.service.I18NService;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataAccess;
import org.h2.tools.RunScript;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;

/**
 * Plays the host framework's part for one request: loads the user's rows after the shipped schema,
 * starts the I18N service and prints one message.
 * Arguments: rows.sql accept-language-codes message-key [message-arguments...]
 */
public class I18NExample
{
	public static void main(String[] args) throws Exception
	{
		// The script, the codes and the key are all required; otherwise the program exits with
		// status 2.
		if (args.length < 3)
		{
			System.err.println("usage: I18NExample rows.sql codes key [args...]");
			System.exit(2);
		}
		try (Reader rows = new FileReader(args[0]))
		{
			// The first getConnection opens the database and applies the schema, so the script's
			// rows land in tables that already exist.
			RunScript.execute(DataAccess.getConnection(), rows);
		}
		Service service = new I18NService();
		service.create(null);
		service.start();

		// the request: its Accept-Language codes, and locale messages rather than versions
		I18N.setI18nCode(Collections.enumeration(Arrays.asList(args[1].split(","))));
		I18N.setI18nVersion(1);
		// The cast passes the copied array as the argument list itself. For example, "rows.sql
		// fr,en greet Ann" gives the single argument Ann, and no extras give an empty array.
		System.out.println(I18N.getMsg(args[2], (Object[]) Arrays.copyOfRange(args, 3, args.length)));
	}
}
