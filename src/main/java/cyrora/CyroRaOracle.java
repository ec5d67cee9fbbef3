/*
 * Opens one JDBC connection to an Oracle database through the thin driver and runs demonstration
 * operations on the tables Gehege and Tier. These operations print metadata, run queries, update
 * and insert rows through updatable result sets, build a random table, reuse one prepared query
 * and use two PL/SQL routines. verbinden must run first, because every other method tests the
 * shared connection and only prints a notice when it is null. Each routine must be created before
 * it is called: the function before tiereZaehlen and the procedure before
 * tiereEinerGattungAnzeigen. SQL errors are printed rather than rethrown, except in tiereZaehlen,
 * which returns a code.
 */
package cyrora;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.jdbc.OracleTypes;

// vor Benutzung muessen JDBC-Treiber bekannt gemacht werden


public class CyroRaOracle {

    /**
     * Null until verbinden succeeds, and every public method tests it first. verbindungTrennen
     * closes it without setting it back to null.
     */
    private Connection con = null;
    private String dbAdresse = "127.0.0.1";  // IP-Addresse des Servers
    /**
     * Placed after the port in the thin-driver URL as host:port:instance.
     */
    private String dbInstanz = "orcl";       // Instanzname
    /**
     * Set by statementVorbereiten and used by tiereInGehege, which binds a string to parameter 1
     * and an int to parameter 2.
     */
    private PreparedStatement prepared;  // irgendwo MUSS das Ding gespeichert werden

    //-------------------------------------------------------------------------------------------------------------------------------

    public void verbinden(String nutzer, String passwort) {
        // Loads the Oracle driver class, builds jdbc:oracle:thin:@ followed by dbAdresse, :1521:
        // and dbInstanz, then connects. Any exception leaves con unchanged, which is null on the
        // first call.
        try {

            // --------------------------------------------------
            // Treiber laden
            // --------------------------------------------------
            Class.forName("oracle.jdbc.driver.OracleDriver")
                 .getDeclaredConstructor().newInstance();


            StringBuilder url = new StringBuilder();
            url.append("jdbc:oracle:thin:@")
               .append(dbAdresse)
               .append(":1521:")                  // fester Port
               .append(dbInstanz);


            // ---------------------------------------
            // dann geht es an die Verbindungsaufnahme
            // ---------------------------------------
            con = DriverManager.getConnection(url.toString(),
                                              nutzer,
                                              passwort);
        }
        catch (SQLException e) {
            // Rejected logins or an unreachable listener arrive here; the chain is printed and con
            // stays unassigned.
            ausnahmeAusgeben(e);
        }
        catch (Exception e) {
            // Catches non-SQL failures, such as a ClassNotFoundException when the Oracle driver is
            // missing from the classpath.
            System.out.println(e);
        }
    }
    //-----------------------------------------------------------------
    private void ausnahmeAusgeben(SQLException e) {
        // Prints every exception linked through getNextException. Codes and stack traces go to
        // System.err, while the separator goes to System.out. A null argument prints nothing.
        while (e != null) {
            System.err.println("ORACLE Fehlercode: "+e.getErrorCode());
            System.err.println("SQL State: "+e.getSQLState());

        // Ausgabe der System-Meldung an Benutzer weiterreichen:
            e.printStackTrace();
            e=e.getNextException();
            System.out.println("++++++++++++++");
        }
    }

    //--------------------------------------
    public void verbindungTrennen() {
        // Only a null connection is detected; after close, con still refers to the closed
        // connection.
        if (con == null) {
            System.out.println("eh keine Verbindung vorhanden");
            return;
        }
        try {
            con.close();
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //-------------------------------------
    public void verbindungAnalysieren() {
        if (con == null) {
            System.out.println("keine Verbindung vorhanden");
            return;
        }
        try {
            // Queries the driver's DatabaseMetaData for the product name, version numbers and a
            // few capability flags and prints them in one block without changing anything.
            DatabaseMetaData dbmd=con.getMetaData();
            System.out.println("DB-Name: "
                      +dbmd.getDatabaseProductName()
                      +"\nDB-Version: "
                      +dbmd.getDatabaseMajorVersion()
                      +"\nDB-Release: "
                      +dbmd.getDatabaseMinorVersion()
                      +"\nTransaktionen erlaubt: "
                      +dbmd.supportsTransactions()
                      +"\nbeachtet Grossklein :"
                      +dbmd.storesMixedCaseIdentifiers()
                      +"\nunterstuetzt UNION :"
                      +dbmd.supportsUnion()
                      +"\nmax. Prozedurname: "
                      +dbmd.getMaxProcedureNameLength());
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }
    //-----------------------------------------------
    public void anfragen(String anfrage) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        // Closing the Statement at the end of the try-with-resources also closes rs, per JDBC.
        try (Statement stmt=con.createStatement()) {
            // anfrage must return rows; a statement without a result set makes executeQuery throw
            // into ausnahmeAusgeben.
            ResultSet rs=stmt.executeQuery(anfrage);
            ResultSetMetaData rsmd=rs.getMetaData();
            int spalten=rsmd.getColumnCount();
             // Namen und Typinformationen des Ergebnisses ausgeben
             for(int i=1;i<=spalten;i++) {  // Laufindexbereich 1..spaltenzahl!
                 // Column indexes start at 1, so for three columns the loop prints entries 1, 2
                 // and 3, each with its name, SQL type and Java class.
                 System.out.println(i
                 +". Spaltenname: "+rsmd.getColumnName(i)
                 +"\n Spaltentyp: "+rsmd.getColumnTypeName(i)
                 +"\n Javatyp: "+rsmd.getColumnClassName(i)  // Name des Javaobjekttyps
                    +"\n");
             }
             // alle Zeilen des Ergebnisses ausgeben
             while(rs.next()) {                          // Cursor weitersetzen
                for(int i=1;i<=spalten;i++) {
                    // SQL NULL prints as null. Every value is followed by a space, and each row
                    // ends with its own newline.
                    System.out.print(rs.getString(i)+' ');  // direkt mit Index
                }
                System.out.print("\n");
            }
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //-------------------------------------------------------------------------------------------
    public void gehegegroesseAendern(int x) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        // Requests a scrollable, updatable result set so that changes go back through the cursor
        // via updateRow, with no separate UPDATE statement.
        try (Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                ResultSet.CONCUR_UPDATABLE)) {
            ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, Gehege.Flaeche\n"
                                  +"  FROM Gehege");
            while (rs.next()) {
                // A NULL area reads as 0, so such a row receives exactly x.
                int flaeche=rs.getInt(2);
                // Example: an area of 40 with x = -10 becomes 30; no check keeps the value
                // non-negative.
                rs.updateInt(2,flaeche+x);  // Aenderung erfolgt direkt in der Datenbank
                // Writes the pending change for this row; it has to happen before rs.next() moves
                // on, or the change is lost.
                rs.updateRow();
            }
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //-------------------------------------------------------------------------------------------
    public void gehegeErgaenzen(int nummer, String name, int flaeche) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        try (Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                ResultSet.CONCUR_UPDATABLE)) {

            // The selected columns define the insert row, so Gnr, Flaeche and GName can be set by
            // label.
            ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, Gehege.Flaeche, Gehege.GName\n"
                                  +"  FROM Gehege");
            // Switches to the insert-row buffer; the values below are sent only by insertRow.
            rs.moveToInsertRow();
            rs.updateInt("Gnr",nummer);
            rs.updateInt("Flaeche",flaeche);
            rs.updateString("GName",name);
            // A constraint violation makes this throw; the chain is printed and the method ends.
            rs.insertRow();
            // die neue Zeile wird in die Datenbank eingefuegt
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }
    //----------------------------------------------------------------------
    public void neueTabelle(String name, String[] spalten, int zeilen) {
        // spalten must not be empty, since the last column comes from index spalten.length-1. An
        // empty array throws ArrayIndexOutOfBoundsException, which is not caught here.
        if (con == null) {
            System.out.println("keine Verbindung vorhanden");
            return;
        }
        try (Statement stmt=con.createStatement()) {

            // CREATE TABLE
                StringBuffer sb=new StringBuffer("CREATE TABLE ");  // <- StringBuilder
                                                                    // ginge auch
                sb.append(name);
                sb.append("(");
                    // Every column but the last gets " INTEGER,", so columns A, B and C yield A
                    // INTEGER,B INTEGER,C INTEGER.
                    for(int i=0;i<spalten.length-1;i++) {
                        sb.append(spalten[i]);
                        sb.append(" INTEGER,");
                    }
                    // nach der letzten Spalte kein Komma
                    sb.append(spalten[spalten.length-1]);
                    sb.append(" INTEGER)");
                System.out.println(sb);
                // An existing table with this name makes this throw, so no rows are inserted and
                // no commit follows.
                stmt.executeUpdate(sb.toString());

            // Zeilen mit Zufallswerten einfuegen
                for(int i=0;i<zeilen;i++) {
                    // Builds one INSERT per row without a column list, so it relies on the table
                    // having exactly spalten.length columns in this order.
                    StringBuffer in=new StringBuffer("INSERT INTO ");
                    in.append(name);
                    in.append(" VALUES(");    // ohne explizite Spaltenangaben

                        for(int j=0;j<spalten.length-1;j++) {
                            // The cast truncates a value in [0,100) to an integer from 0 to 99.
                            in.append((int) (Math.random()*100.0));
                            in.append(",");
                        }
                        // nach der letzten Spalte kein Komma
                        in.append((int) (Math.random()*100.0));

                   in.append(")");
                   System.out.println(in);
                   // The first failing insert ends the loop, and the commit below is not reached.
                   stmt.executeUpdate(in.toString());
                }

                // Commit nicht vergessen, sofern con.setAutoCommit(false)
                con.commit();

        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //------------------------------------------------------------------------------------
    public void statementVorbereiten(String anfrage) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        // Keeps a single prepared statement: the old one is closed before the field is replaced.
        try {
             if (prepared != null) {
                 prepared.close();  // die alte Anweisung freigeben
             }
             prepared=con.prepareStatement(anfrage);  // irgendwo MUSS das Ding gespeichert werden
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //------------------------------------------------------------------------------------------
    public void tiereInGehege(String gattung, int gehege) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        try {
            // Requires a prior successful statementVorbereiten; with prepared still null, a
            // NullPointerException escapes, because only SQLException is caught.
            prepared.setString(1,gattung);
            prepared.setInt(2,gehege);
            ResultSet rs=prepared.executeQuery();
            // -----------------------
            // es folgt irgendeine Ausgabe
            // ------------------------
            System.out.print("[ ");
            // Prints the first column of each row between brackets, for example "[ ]" when nothing
            // matches.
            while( rs.next()) {
                System.out.print(rs.getString(1)+" ");
            }
            System.out.println("]");
            // Closes only the result set, so the prepared statement can be rebound for the next
            // call.
            rs.close();
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //--------------------------------------------------------------------------------------
    public void plSQLFunktionAnlegen() {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        try (Statement stmt = con.createStatement()) {

            // Defines anzahlTiere(g): it raises application error -20300 when g is 'Hase' and
            // otherwise counts the Tier rows with that Gattung. tiereZaehlen calls this function.
            stmt.executeUpdate("CREATE OR REPLACE FUNCTION\n"
                +"  \t anzahlTiere(g Tier.Gattung%TYPE)\n"
                +"  RETURN INTEGER\n"
                +"  IS\n"
                +"    ergebnis INTEGER;\n"
                +"  BEGIN\n"
                +"    IF g='Hase'\n"
                +"      THEN\n"
                +"        RAISE_APPLICATION_ERROR(-20300,\n"
                +"          'Hasen nicht zählbar');\n"
                +"    END IF;\n"
                +"    SELECT COUNT(*)\n"
                +"      INTO ergebnis\n"
                +"      FROM Tier\n"
                +"      WHERE Tier.Gattung=g;\n"
                +"    RETURN ergebnis;\n"
                +"  END;\n");
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //--------------------------------------------------------------------------------------
    public int tiereZaehlen(String gattung) {
        int ergebnis=0;
        if (con == null) {
            System.out.println("keine Verbindung");
            return 0;
        }
        // The first ? is the return value and the second is gattung, in JDBC escape syntax.
        try (CallableStatement stmt
                  =con.prepareCall("{? = call anzahlTiere(?)}")) {
            // Registering the out parameter before execute is what lets getInt(1) read the count.
            stmt.registerOutParameter(1,Types.INTEGER);
            stmt.setString(2,gattung);
            stmt.execute();
            ergebnis=stmt.getInt(1);
        }
        catch (SQLException e) {
            // Results: the count on success, 0 without a connection, -1 when the error code equals
            // 20300, and Integer.MIN_VALUE after printing any other error.
            if(e.getErrorCode()==20300) {
                ergebnis=-1;  // Hasen sind nicht zaehlbar (Fehler -20300)
            }
            else {
                ausnahmeAusgeben(e);
                ergebnis=Integer.MIN_VALUE;
            }
        }
        return ergebnis;
    }

    //--------------------------------------------------------------------------------------
    public void plSQLProzedurAnlegen() {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        try (Statement stmt = con.createStatement()) {

            // Defines a procedure that opens a SYS_REFCURSOR over Tier joined to Gehege on GNR,
            // yielding TNAME and GNAME for animals of Gattung g.
            stmt.executeUpdate("CREATE OR REPLACE PROCEDURE ALLETIEREEINERGATTUNG(\n"
            +"      g IN Tier.Gattung%TYPE,\n"
            +"      tiercursor IN OUT SYS_REFCURSOR) IS\n"
            +"   BEGIN\n"
            +"     OPEN tiercursor FOR\n"
            +"       SELECT Tier.TNAME, Gehege.GNAME\n"
            +"         FROM Tier, Gehege\n"
            +"         WHERE Tier.GNR=Gehege.GNR\n"
            +"           AND Tier.GATTUNG=g;"
            +"    END;\n");
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }

    //--------------------------------------------------------------------------------------
    public void tiereEinerGattungAnzeigen(String gattung) {
        if (con == null) {
            System.out.println("keine Verbindung");
            return;
        }
        try {
            System.out.println("Tiere der Gattung "+gattung+":");
            // The mixed-case name resolves to the upper-case procedure because unquoted Oracle
            // identifiers are not case-sensitive.
            CallableStatement cstmt=con.prepareCall("{CALL AlleTiereEinerGattung(?,?)}");
            cstmt.setString(1,gattung);
            // OracleTypes.CURSOR tells the driver to return the REF CURSOR, which getObject then
            // yields as a ResultSet.
            cstmt.registerOutParameter(2,OracleTypes.CURSOR);
            cstmt.execute();
            ResultSet rset=(ResultSet) cstmt.getObject(2);
            while (rset.next()) {
                // Prints one line per animal, for example "name in Gehege gname"; only the header
                // appears when no animal of that Gattung exists.
                System.out.println(rset.getString(1)
                                   +" in Gehege "
                                   +rset.getString(2));
            }
            rset.close();
            cstmt.close();
        }
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }
    //-------------------------------------------------------------------------------------
    public static void main(String[] args) {
        CyroRaOracle db=new CyroRaOracle();

        // Every later step needs this connection; if it fails, each step only prints its notice.
        db.verbinden("ich", "x"); // IP-Addresse des Servers und Instanzname oben
        db.verbindungAnalysieren();
        String anfrage="SELECT Tier.Tname, Tier.Gattung, Gehege.GNr, Gehege.GName\n"
                      +"  FROM Gehege,Tier\n"
                      +"  WHERE Gehege.Gnr=Tier.Gnr\n"
                      +"    AND Tier.Gattung='Baer'";
        db.anfragen(anfrage);
        String anfrage2="SELECT * FROM Gehege";
        db.anfragen(anfrage2);

        // After +10, inserting Gehege 42 with 15 and then -10, old rows have their original areas
        // again, while Gehege 42 ends at 5.
        db.gehegegroesseAendern(10);
        db.gehegeErgaenzen(42,"Wüste",15);

        db.anfragen(anfrage2);
        db.gehegegroesseAendern(-10);
        db.anfragen(anfrage2);

        String[] spalten={"A","B","C","D","E"};
        // Creates XY with five columns and four random rows; rerunning main makes the CREATE fail
        // because XY already exists.
        db.neueTabelle("XY",spalten,4);
        db.anfragen("SELECT * FROM XY");

        // Prepares the query with Gattung as the first placeholder and Gnr as the second, in the
        // order tiereInGehege binds them.
        db.statementVorbereiten("SELECT Tier.Tname\n"
                               +"  FROM Tier\n"
                               +"  WHERE Tier.Gattung=? AND Tier.Gnr=?");
        db.tiereInGehege("Schaf",2);
        db.tiereInGehege("Schaf",3);

        // Creates the function before the two tiereZaehlen calls; the Hase call goes down the
        // error path and prints -1 or Integer.MIN_VALUE, depending on the reported code.
        db.plSQLFunktionAnlegen();
        System.out.println("Baeren: "+db.tiereZaehlen("Baer"));
        System.out.println("Hasen: "+db.tiereZaehlen("Hase"));

        // Creates the procedure before the three display calls that use it.
        db.plSQLProzedurAnlegen();
        db.tiereEinerGattungAnzeigen("Hase");
        db.tiereEinerGattungAnzeigen("Elch");
        db.tiereEinerGattungAnzeigen("Baer");
        db.verbindungTrennen();
    }

}
