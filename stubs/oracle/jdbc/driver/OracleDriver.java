/*
 * Stand-in fuer den Oracle-Server, kein Oracle-Treiber: auf diesen Rechnern laeuft kein Oracle.
 * Nimmt jdbc:oracle:thin:@HOST:PORT:SID an und reicht mit Nutzer und Passwort des Aufrufers an
 * MariaDB auf HOST (Port 3306), Datenbank SID, im sql_mode=ORACLE weiter (siehe stubs/orcl.sql).
 * MariaDB kennt kein SYS_REFCURSOR: in DDL wird ein solcher Parameter zu INT und sein
 * "OPEN name FOR" faellt weg, so dass die Prozedur ihre Zeilen als Ergebnismenge liefert; ein als
 * OracleTypes.CURSOR registrierter OUT-Parameter gibt bei getObject diese Ergebnismenge zurueck.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    private static final String PRAEFIX = "jdbc:oracle:thin:@";
    private static final int CURSOR = -10;  // OracleTypes.CURSOR

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PRAEFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] teile = url.substring(PRAEFIX.length()).split(":");  // HOST, PORT, SID
        Connection con = DriverManager.getConnection("jdbc:mariadb://" + teile[0] + ":3306/" + teile[2]
                                                     + "?sessionVariables=sql_mode=ORACLE", info);
        return (Connection) umhuellen(con, Connection.class);
    }

    /**
     * Reicht jeden Aufruf an ziel weiter; Statements und CallableStatements der Verbindung werden
     * ebenso umhuellt, damit DDL umgeschrieben und der Cursor-Parameter bedient werden kann.
     */
    private static Object umhuellen(Object ziel, Class<?> typ) {
        Object[] cursorIndex = {null};
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {typ}, (p, m, args) -> {
            String name = m.getName();
            if (typ == Statement.class && name.startsWith("execute") && args != null && args[0] instanceof String) {
                args[0] = ((String) args[0]).replaceAll("(?i)SYS_REFCURSOR", "INT")
                                            .replaceAll("(?i)OPEN\\s+\\w+\\s+FOR", "");
            }
            if (name.equals("registerOutParameter") && args[1].equals(CURSOR)) {
                cursorIndex[0] = args[0];
                args[1] = Types.INTEGER;
            }
            if (name.equals("getObject") && args[0].equals(cursorIndex[0])) {
                return ((Statement) ziel).getResultSet();
            }
            Object erg;
            try {
                erg = m.invoke(ziel, args);
            }
            catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (name.equals("createStatement")) {
                return umhuellen(erg, Statement.class);
            }
            if (name.equals("prepareCall")) {
                return umhuellen(erg, CallableStatement.class);
            }
            return erg;
        });
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
