/*
 * Opens one JDBC connection to a MySQL server, keeps it in a field, and runs demonstration
 * operations on the tables Gehege and Tier through it. These operations print metadata, run
 * arbitrary queries, change and insert rows through updatable result sets, build a table of random
 * integers, reuse one prepared query and create and call stored routines. verbinden must run
 * first: every other method tests the shared connection and only prints a notice when it is null.
 * SQL errors are not rethrown but printed by ausnahmeAusgeben, except in tiereZaehlen, which
 * encodes them in its return value.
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


public class CyroRaMySQL {

    /**
     * Stays null until verbinden succeeds, and every public method checks it before touching the
     * database. verbindungTrennen closes it but does not set it back to null.
     */
    private Connection con = null;
    private String dbAdresse = "127.0.0.1";  // IP-Addresse des Servers
    private String dbInstanz = "/db01";       // Instanzname in MySQL
    /**
     * Shared between calls. statementVorbereiten replaces it and tiereInGehege binds and runs it,
     * so it must hold a query with a string parameter followed by an int parameter.
     */
    private PreparedStatement prepared;  // irgendwo MUSS das Ding gespeichert werden

    //-------------------------------------------------------------------------------------------------------------------------------

    public void verbinden(String nutzer, String passwort) {
        try {

            // ---------------------------------------
            // Treiberklasse laden
            // ---------------------------------------
            Class.forName("com.mysql.cj.jdbc.Driver")
                 .getDeclaredConstructor()
                 .newInstance();


            // -----------------------------------------------------------
            // zur Verbindungserzeugung wird zunaechst die URL zusammen-
            // gesetzt, in der alle Verbindungsdaten enthalten sind
            // -----------------------------------------------------------
            StringBuilder url = new StringBuilder("jdbc:mysql://");
            //                                     | | |
            //                                     | | +- Name des Pseudo-Protokolls
            //                                     | +--- jdbc = Java Database Connectivity
            //                                     +----- Hauptprotokoll

            url.append(dbAdresse);
            // The port is fixed, and dbInstanz already begins with a slash, so these two appends
            // directly form host:port/database.
            url.append(":3306");
            url.append(dbInstanz);
            // Zeichensatz immer Unicode
            url.append("?useUnicode=true")
               .append("&useJDBCCompliantTimezoneShift=true")
               .append("&useLegacyDatetimeCode=false")
               .append("&serverTimezone=Europe/Berlin");

            // -------------------------------------
            // dann geht es an die Verbindungsaufnahme
            // -------------------------------------
            con = DriverManager.getConnection(url.toString(), 
                                              nutzer, 
                                              passwort);
        }
        catch (SQLException e) {
            // Driver errors such as rejected credentials or an unreachable server arrive here; the
            // whole exception chain is printed and con is not assigned.
            ausnahmeAusgeben(e);
        } 
        catch (Exception e) {
            // Non-SQL failures land here, for example a ClassNotFoundException when the MySQL
            // driver class is not on the classpath, or reflection errors while instantiating it.
            System.out.println(e);
        }
    }
    //-----------------------------------------------------------------
    private void ausnahmeAusgeben(SQLException e) {
        // A single SQLException can link further ones through getNextException, so the loop prints
        // each one in turn. It stops when that call returns null, which means a null argument
        // prints nothing.
        while (e != null) {
            System.err.println("Fehlercode: "+e.getErrorCode());
            System.err.println("SQL State: "+e.getSQLState());

        // Ausgabe der System-Meldung an Benutzer weiterreichen:
            System.err.println(e);

            e = e.getNextException();
        }
    }

    //---------------------------------------
    public void verbindungTrennen() {
        // Only a null connection is caught here. Because close does not reset con, a later call to
        // this method reaches close again.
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
    
    //---------------------------------------
    public void verbindungAnalysieren() {
        if (con == null) {
            System.out.println("keine Verbindung vorhanden");
            return;
        }
        try {
            // Reads the product name, the major and minor version and a few capability flags from
            // the driver's DatabaseMetaData and prints them as one block. Nothing is changed on
            // the server.
            DatabaseMetaData dbmd=con.getMetaData();
            System.out.println("DB-Name: " 
                      +dbmd.getDatabaseProductName()
                      +"\n"+"DB-Version: "
                      +dbmd.getDatabaseMajorVersion()
                      +"\n"+"DB-Release: "
                      +dbmd.getDatabaseMinorVersion()
                      +"\n"+"Transaktionen erlaubt: "
                      +dbmd.supportsTransactions()
                      +"\n"+"beachtet Grossklein :"
                      +dbmd.storesMixedCaseIdentifiers()
                      +"\n"+"unterstuetzt UNION :"
                      +dbmd.supportsUnion()
                      +"\n"+"max. Prozedurname: "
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
        // try-with-resources closes the Statement at the end. Under JDBC, closing a statement also
        // closes its current ResultSet, so rs needs no close call of its own.
        try (Statement stmt=con.createStatement()) {
            // anfrage is sent exactly as given, so it must be a query that returns rows. An update
            // statement makes executeQuery throw, which ends in ausnahmeAusgeben.
            ResultSet rs=stmt.executeQuery(anfrage);
            ResultSetMetaData rsmd=rs.getMetaData();
            // Example: for SELECT * FROM Gehege with three columns this is 3, so both loops below
            // run over the indexes 1 to 3.
            int spalten=rsmd.getColumnCount();
             // Namen und Typinformationen des Ergebnisses ausgeben
             for(int i=1;i<=spalten;i++) {  // Laufindexbereich 1..spaltenzahl!
                 System.out.println(i
                 +". Spaltenname: "+rsmd.getColumnName(i)
                 +"\n Spaltentyp: "+rsmd.getColumnTypeName(i)
                 +"\n Javatyp: "+rsmd.getColumnClassName(i)  // Name des Javaobjekttyps
                    +"\n");
             }
             // alle Zeilen des Ergebnisses ausgeben
             while(rs.next()) {                          // Cursor weitersetzen
                for(int i=1;i<=spalten;i++) {
                    // getString returns null for SQL NULL, which prints as the word null. Each
                    // value is followed by one space, so a row holding 1 and 200 prints as "1 200
                    // ".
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
        // The result set has to be updatable so that each row can be written back through the
        // cursor with updateInt and updateRow, without a separate UPDATE statement.
        try (Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                ResultSet.CONCUR_UPDATABLE)) {
            ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, Gehege.Flaeche "
                                  +"FROM Gehege");  
            while (rs.next()) {
                // getInt yields 0 for a NULL area, so such a row ends up with exactly x.
                int flaeche=rs.getInt(2);
                // Example: an area of 50 with x = 10 becomes 60. A negative x shrinks the area,
                // and no lower bound is checked here.
                rs.updateInt(2,flaeche+x);  // Aenderung erfolgt direkt in der Datenbank
                // Must be called before the next rs.next(); moving the cursor first would discard
                // the pending change to this row.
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

            // The query only defines the columns of the insert row, which is why Gnr, Flaeche and
            // GName can be addressed by label below.
            ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, Gehege.Flaeche, Gehege.GName "
                                  +"FROM Gehege");
            // The values set below go only into the special insert-row buffer; nothing reaches the
            // table until insertRow.
            rs.moveToInsertRow();
            rs.updateInt("Gnr",nummer);
            rs.updateInt("Flaeche",flaeche);
            rs.updateString("GName",name);
            // If the database rejects the values, for example through a constraint, insertRow
            // throws, the chain is printed and nothing further is attempted.
            rs.insertRow();
            // die neue Zeile wird in die Datenbank eingefuegt
        } 
        catch (SQLException e) {
            ausnahmeAusgeben(e);
        }
    }
    //----------------------------------------------------------------------
    public void neueTabelle(String name, String[] spalten, int zeilen) {
        // spalten needs at least one entry, because the last column is read at index
        // spalten.length-1. An empty array throws ArrayIndexOutOfBoundsException, which the
        // SQLException handler does not catch.
        if (con == null) {
            System.out.println("keine Verbindung vorhanden");
            return;
        }
        try (Statement stmt=con.createStatement()) {

            // CREATE TABLE
                StringBuffer sb=new StringBuffer("CREATE TABLE ");  // <- StringBuilder
                                                                    // ginge auch
                sb.append(name);
                // Example: name XY with columns A to E produces CREATE TABLE XY(A INTEGER,B
                // INTEGER,C INTEGER,D INTEGER,E INTEGER).
                sb.append("(");
                    for(int i=0;i<spalten.length-1;i++) {
                        sb.append(spalten[i]);
                        sb.append(" INTEGER,");
                    }
                    // nach der letzten Spalte kein Komma
                    sb.append(spalten[spalten.length-1]);
                    sb.append(" INTEGER)");
                System.out.println(sb);
                // If the table already exists, this call throws; the handler runs, and neither the
                // inserts nor the commit happen.
                stmt.executeUpdate(sb.toString());

            // Zeilen mit Zufallswerten einfuegen
                for(int i=0;i<zeilen;i++) {
                    // Each row gets its own INSERT, for example INSERT INTO XY
                    // VALUES(17,3,88,42,0) for five columns. With zeilen at zero or below, only
                    // the empty table is created.
                    StringBuffer in=new StringBuffer("INSERT INTO ");
                    in.append(name);
                    in.append(" VALUES(");    // ohne explizite Spaltenangaben
                        for(int j=0;j<spalten.length-1;j++) {
                            // Math.random() lies in [0,1), so the cast truncates to an integer
                            // from 0 to 99.
                            in.append((int) (Math.random()*100.0));
                            in.append(",");
                        }
                        // nach der letzten Spalte kein Komma
                        in.append((int) (Math.random()*100.0));

                   in.append(")");
                   System.out.println(in);
                   // If one insert fails, the remaining rows and the commit below are skipped.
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
        // Only one prepared statement is kept at a time, so calling this again changes which query
        // tiereInGehege runs.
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
            // If statementVorbereiten never succeeded, prepared is null, and the resulting
            // NullPointerException leaves the method uncaught.
            prepared.setString(1,gattung);
            prepared.setInt(2,gehege);
            // Example: with the query from main, Schaf and 2 print the names of Schaf animals in
            // Gehege 2 as "[ name1 name2 ]", or "[ ]" when no row matches.
            ResultSet rs=prepared.executeQuery();
            
            // -----------------------
            // es folgt irgendeine Ausgabe
            // ------------------------
            System.out.print("[ ");
            while( rs.next()) {
                System.out.print(rs.getString(1)+" ");
            }
            System.out.println("]");
            // Only the result set is closed, so prepared stays open for the next call with other
            // parameter values.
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
            
            // Creates or replaces the stored function anzahlTiere that tiereZaehlen calls. For g =
            // 'Hase' it raises application error -20300; otherwise it returns the number of Tier
            // rows with that Gattung. The pieces are joined without newlines, so each one starts
            // with a space to keep the tokens apart.
            stmt.executeUpdate("CREATE OR REPLACE FUNCTION "
                +"\t anzahlTiere(g Tier.Gattung%TYPE)"
                +" RETURN INTEGER"
                +" IS"
                +"   ergebnis INTEGER;"
                +" BEGIN"
                +"  IF g='Hase'"
                +"    THEN"
                +"       RAISE_APPLICATION_ERROR(-20300,"
                +"        'Hasen nicht z\ufffdhlbar');"
                +"  END IF;"
                +"  SELECT COUNT(*)"
                +"    INTO ergebnis"
                +"    FROM Tier"
                +"    WHERE Tier.Gattung=g;"
                +"  RETURN ergebnis;"
                +"END;\n");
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
        // Uses JDBC escape syntax: the first ? receives the function result and the second passes
        // gattung.
        try (CallableStatement stmt
                  =con.prepareCall("{? = call anzahlTiere(?)}")) {
            // The out parameter must be registered before execute so that getInt(1) can read the
            // returned count.
            stmt.registerOutParameter(1,Types.INTEGER);
            stmt.setString(2,gattung);
            stmt.execute();
            ergebnis=stmt.getInt(1);
        }
        catch (SQLException e) {
            // Return contract: the count on success, 0 when there is no connection, -1 when the
            // error code equals 20300, and Integer.MIN_VALUE after printing any other SQL error. A
            // count of 0 therefore looks the same as a missing connection.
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
            
            // Creates or replaces the procedure that tiereEinerGattungAnzeigen calls. It opens a
            // SYS_REFCURSOR over Tier joined to Gehege on GNR and returns TNAME and GNAME for the
            // given Gattung.
            stmt.executeUpdate("CREATE OR REPLACE PROCEDURE ALLETIEREEINERGATTUNG("   
            +"   g IN Tier.Gattung%TYPE,"
            +"   tiercursor IN OUT SYS_REFCURSOR) IS"
            +" BEGIN"
            +"  OPEN tiercursor FOR"
            +"    SELECT Tier.TNAME, Gehege.GNAME"
            +"      FROM Tier, Gehege"
            +"      WHERE Tier.GNR=Gehege.GNR"
            +"        AND Tier.GATTUNG=g;"
            +"END;\n");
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
            // The name differs from the created one only in case, which works because unquoted
            // routine names are matched without regard to case.
            CallableStatement cstmt=con.prepareCall("{CALL AlleTiereEinerGattung(?,?)}");
            cstmt.setString(1,gattung);
            cstmt.registerOutParameter(2,OracleTypes.CURSOR);  // Cursor-Typ (Oracle)
            cstmt.execute();
            // The registered cursor comes back as a ResultSet whose first column is the animal
            // name and whose second is the Gehege name.
            ResultSet rset=(ResultSet) cstmt.getObject(2);
            while (rset.next()) {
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
        // The steps below depend on their order. verbinden comes first, and statementVorbereiten
        // comes before tiereInGehege.
        CyroRaMySQL db=new CyroRaMySQL();
        
        // If this fails, every later step only prints its no-connection notice.
        db.verbinden("root", ""); // IP-Addresse des Servers und Instanzname oben
        db.verbindungAnalysieren();

        String anfrage="SELECT Tier.Tname, Tier.Gattung, Gehege.GNr, Gehege.GName "
                      +"FROM Gehege,Tier "
                      +"WHERE Gehege.Gnr=Tier.Gnr "
                      +"  AND Tier.Gattung='Baer'";
        db.anfragen(anfrage);
        String anfrage2="SELECT * FROM Gehege";
        db.anfragen(anfrage2);
        
        // Net effect of +10, the insert and -10: existing areas return to their old values, while
        // Gehege 42, inserted with 15 after the increase, is reduced by the second pass to 5.
        db.gehegegroesseAendern(10);
        db.gehegeErgaenzen(42,"Wüste",15);
        
        db.anfragen(anfrage2);
        db.gehegegroesseAendern(-10);
        db.anfragen(anfrage2);
        
        String[] spalten={"A","B","C","D","E"};
        // Creates XY with five INTEGER columns and four random rows, which the next query lists. A
        // repeated run of main fails at CREATE TABLE because XY then already exists.
        db.neueTabelle("XY",spalten,4);
        db.anfragen("SELECT * FROM XY");

        // The two placeholders are Gattung, a string, and then Gnr, an int, matching the setString
        // and setInt order in tiereInGehege.
        db.statementVorbereiten("SELECT Tier.Tname "
                               +" FROM Tier"
                               +"  WHERE Tier.Gattung=? AND Tier.Gnr=?");
        db.tiereInGehege("Schaf",2);
        db.tiereInGehege("Schaf",3);
        
        anfrage="SELECT * FROM Tier";
        db.anfragen(anfrage);
        // Closes the connection; con keeps referring to the closed object afterwards.
        db.verbindungTrennen();
    }

}
