/*
 * Runs JDBC operations on the Gehege and Tier tables over a Derby network client connection on
 * port 1527. One object holds the Connection and one reusable PreparedStatement, and each method
 * runs one kind of operation and prints its results to standard output. verbinden must run first,
 * because every other instance method checks con and only prints a message when it is null.
 * statementVorbereiten must come before tiereInGehege, which binds parameters on the shared
 * prepared statement. Each instance method catches SQLException and prints it through
 * ausnahmeAusgeben, and main runs the steps in a fixed order.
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

import oracle.jdbc.OracleTypes;

public class CyroRaApacheDerby {
   /**
    * Stays null when the first call of verbinden fails; every public instance method except
    * verbinden tests it and returns after printing a message when it is null.
    */
   private Connection con=null;   //die Verbindung, wird von verbinden() hergestellt
   
   private String dbAdresse="127.0.0.1";      //Derbyserver
   /**
    * The create=true attribute in the Derby URL makes the server create the database if it does
    * not exist yet; the string is appended directly after the port, so it starts with a slash.
    */
   private String dbInstanz="/SpielereiDBUnit;create=true";     //DB        

   /**
    * Shared state: statementVorbereiten creates and replaces it, and tiereInGehege binds its two
    * parameters; it stays null until statementVorbereiten succeeds.
    */
   private PreparedStatement prepared;


   public void verbinden(String nutzer, String passwort) {              //Connect
      try {
         Class.forName("org.apache.derby.jdbc.ClientDriver")                 //Lade den Treiber
            .getDeclaredConstructor().newInstance();
         con=DriverManager.getConnection("jdbc:derby://"+dbAdresse+":1527"+
                                                dbInstanz,nutzer,passwort);
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
      catch(Exception ex) {
         System.out.println(ex);
      }
   }
   
   /**
    * Walks the SQLException chain, printing the error code, SQL state and message of each link to
    * standard error until getNextException returns null; a null argument prints nothing.
    */
   private void ausnahmeAusgeben(SQLException ex) {
      while ( ex != null )
      {
         System.err.println ("Fehlercode: " + ex.getErrorCode());
         System.err.println ("SQL State: " + ex.getSQLState());
         System.err.println (ex);
         ex = ex.getNextException ();
      }
   }

   
   public void verbindungTrennen() {
      if(con==null) {
         System.out.println("eh keine Verbindung vorhanden");
         return;
      }
      try {
         con.close();
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Reads DatabaseMetaData and prints the product name, the major and minor version, whether
    * transactions, mixed-case identifiers and UNION are supported, and the maximum procedure name
    * length, all in one println.
    */
   public void verbindungAnalysieren() {
      if(con==null) {
         System.out.println("keine Verbindung vorhanden");
         return;
      }
      try {
         DatabaseMetaData dbmd = con.getMetaData();
         System.out.println(
                    "DB-Name: "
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
                    +dbmd.getMaxProcedureNameLength()
                             );
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Runs any SELECT text exactly as given. It first prints the name, SQL type and Java class of
    * every column from the result metadata, then every row with its fields separated by spaces;
    * SQL NULL prints as null because getString returns null. try-with-resources closes the
    * statement and with it the result set.
    */
   public void anfragen(String anfrage){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try (Statement stmt=con.createStatement()) {
         ResultSet rs=stmt.executeQuery(anfrage);
         ResultSetMetaData rsmd = rs.getMetaData();             // MetaData get
         int spalten=rsmd.getColumnCount();                 //Anzahl Spalten
         // JDBC column indices start at 1, so the loop runs up to spalten inclusive.
         for (int i=1; i<=spalten; i++){
            System.out.println(i+". Spaltenname: "+rsmd.getColumnName(i)+
                               "\n Spaltentyp: "+rsmd.getColumnTypeName(i)+
                               "\n Javatyp: " + rsmd.getColumnClassName(i) + 
                               "\n");
         }
         while (rs.next()){                                   //über alle Zeilen
            for (int i=1; i<=spalten; i++){                   //über alle Felder
               System.out.print(rs.getString(i)+" ");
            }
            System.out.print("\n");
         }         
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Adds x to the second selected column, Flaeche, of every Gehege row through a scrollable,
    * updatable result set; for example, Flaeche 30 with x=10 becomes 40. The int addition wraps on
    * overflow.
    */
   public void gehegegroesseAendern(int x){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try (Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_UPDATABLE)) {
         ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, Gehege.Flaeche FROM Gehege");
         while (rs.next()){                                   //über alle Zeilen
            // updateRow must follow each updateInt, because moving the cursor with next discards
            // changes that were not written.
            rs.updateInt(2,rs.getInt(2)+x);
            rs.updateRow();            
         }
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Inserts one Gehege row with the given number, name and area through the insert row of an
    * updatable result set; the SELECT only supplies the columns that can be set. If the database
    * rejects the row, the SQLException is printed and nothing is added.
    */
   public void gehegeErgaenzen(int nummer, String name, int flaeche){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try (Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_UPDATABLE)) {
         ResultSet rs=stmt.executeQuery("SELECT Gehege.Gnr, "+
                                               "Gehege.Flaeche, "+
                                               "Gehege.GName FROM Gehege");
         // The insert row is a buffer apart from the fetched rows; the columns are set by label
         // and reach the table only through insertRow.
         rs.moveToInsertRow(); //ab hier nur Einfügungsmodus
         rs.updateInt("Gnr",nummer);
         rs.updateInt("Flaeche",flaeche);
         rs.updateString("GName",name);
         rs.insertRow();       //Zeile einfügen
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      } 
   }

   /**
    * Creates table name with one INTEGER column per entry of spalten, then fills it with zeilen
    * rows of random values and echoes each SQL string before running it. With XY and columns A to
    * E the DDL reads CREATE TABLE XY(A INTEGER,B INTEGER,C INTEGER,D INTEGER,E INTEGER). The names
    * are concatenated into the SQL unchanged.
    */
   public void neueTabelle(String name, String[] spalten, int zeilen){
      if(con==null) {
         System.out.println("keine Verbindung vorhanden");
         return;
      }
      try (Statement stmt=con.createStatement()) {
         StringBuffer sb=new StringBuffer("CREATE TABLE ");
         sb.append(name);
         sb.append("(");
         // Stops one short so that the last column gets the closing parenthesis instead of a
         // comma; spalten must not be empty, since index -1 throws ArrayIndexOutOfBoundsException,
         // which passes the SQLException catch.
         for (int i=0; i<spalten.length-1; i++){
            sb.append(spalten[i]);
            sb.append(" INTEGER,");
         }
         sb.append(spalten[spalten.length-1]);
         sb.append(" INTEGER)");
         System.out.println(sb);
         stmt.executeUpdate(sb.toString());
         
         // A zeilen value of zero or less creates the table without any rows.
         for (int i=0; i<zeilen; i++){
            StringBuffer in=new StringBuffer("INSERT INTO ");
            in.append(name);
            in.append(" VALUES(");
            for (int j=0; j<spalten.length-1; j++){
               // Math.random() is below 1, so the cast truncates to a value from 0 to 99.
               in.append((int)(Math.random()*100));
               in.append(",");
            }
            in.append((int)(Math.random()*100));
            in.append(")");
            System.out.println(in);
            stmt.executeUpdate(in.toString());
         }
         // One commit after all inserts; an SQLException from any earlier statement jumps past it
         // to the catch.
         con.commit();
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Replaces the shared prepared statement with one compiled from anfrage and closes the old one
    * first; tiereInGehege later binds a string as the first parameter and an int as the second.
    */
   public void statementVorbereiten(String anfrage){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try {
         if(prepared!=null) prepared.close();      //die alte Anweisung freigeben
         prepared=con.prepareStatement(anfrage);
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Binds gattung and gehege to the two placeholders of the statement from statementVorbereiten,
    * runs it and prints the first column of each row inside brackets; with no match it prints [ ].
    * Called before statementVorbereiten, prepared is null and setString throws
    * NullPointerException.
    */
   public void tiereInGehege(String gattung, int gehege){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try {
         prepared.setString(1,gattung);
         prepared.setInt(2,gehege);
         ResultSet rs=prepared.executeQuery();
         System.out.print("[ ");
         while (rs.next()){
            System.out.print(rs.getString(1)+" ");
         }
         System.out.println("]");
         rs.close();
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Sends one CREATE OR REPLACE FUNCTION statement that defines anzahlTiere. That function counts
    * the Tier rows of a Gattung and raises application error -20300 for the value Hase;
    * tiereZaehlen calls it.
    */
   public void plSQLFunktionAnlegen(){

      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try (Statement stmt=con.createStatement()) {
         stmt.executeUpdate(
            "CREATE OR REPLACE FUNCTION "+
            "\t anzahlTiere(g Tier.Gattung%TYPE) RETURN INTEGER IS"+
            "   ergebnis INTEGER; BEGIN "+
            " IF g='Hase'"+
            "    THEN"+
            "       RAISE_APPLICATION_ERROR(-20300,"+
            "        'Hasen nicht z\uFFFDhlbar');"+
            "  END IF;"+
            "  SELECT COUNT(*)"+
            "    INTO ergebnis"+
            "    FROM Tier"+
            "    WHERE Tier.Gattung=g;"+
            "  RETURN ergebnis;"+
            "END;\n"
         );
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }

   }
   
   /**
    * Calls anzahlTiere through JDBC escape syntax and maps the outcome to the return value: the
    * count on success, -1 for error code 20300, Integer.MIN_VALUE after printing any other
    * SQLException, and 0 without a connection. So 0 means either no connection or no matching Tier
    * rows.
    */
   public int tiereZaehlen(String gattung){
      int ergebnis=0;
      if(con==null) {
         System.out.println("keine Verbindung");
         return 0;
      }
      try (CallableStatement stmt=con.prepareCall("{? = call anzahlTiere(?)}")) {
         stmt.registerOutParameter(1,java.sql.Types.INTEGER);  //1. = Ergebnis
         stmt.setString(2,gattung);                            //2. = Eingabe
         stmt.execute();                                       //hier passiert es
         ergebnis=stmt.getInt(1);                              //1. Parameter ?
      }
      catch(SQLException ex) {
         if(ex.getErrorCode()==20300) ergebnis=-1;
                                 else {
                    ausnahmeAusgeben(ex);
                    ergebnis=Integer.MIN_VALUE;
                    }
      }
      return ergebnis;
   }

   /**
    * Defines procedure ALLETIEREEINERGATTUNG, which opens a SYS_REFCURSOR over the Tier name and
    * its Gehege name for one Gattung, joined on GNR; tiereEinerGattungAnzeigen reads that cursor.
    */
   public void plSQLProzedurAnlegen(){

      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try (Statement stmt=con.createStatement()) {
         stmt.executeUpdate(
             "CREATE OR REPLACE PROCEDURE ALLETIEREEINERGATTUNG("+
             "   g IN Tier.Gattung%TYPE,"+
             "   tiercursor IN OUT SYS_REFCURSOR"+
             ") IS BEGIN"+
             "  OPEN tiercursor FOR"+
             "    SELECT Tier.TNAME, Gehege.GNAME"+
             "      FROM Tier, Gehege"+
             "      WHERE Tier.GNR=Gehege.GNR"+
             "        AND Tier.GATTUNG=g;"+
             "END;\n"
         );
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }
   
   /**
    * Calls the procedure with gattung as input and reads the second parameter, registered as
    * OracleTypes.CURSOR, back as a ResultSet. Each row prints as the Tier name followed by the
    * Gehege name; statement and cursor are closed explicitly, not by try-with-resources.
    */
   public void tiereEinerGattungAnzeigen(String gattung){
      if(con==null) {
         System.out.println("keine Verbindung");
         return;
      }
      try {
        System.out.println("Tiere der Gattung "+gattung+":");
        CallableStatement cstmt=con.prepareCall("{CALL AlleTiereEinerGattung(?,?)}");
        cstmt.setString(1, gattung);
        cstmt.registerOutParameter(2, OracleTypes.CURSOR); //Cursor-Typ (Oracle)
        cstmt.execute();                             //hier passiert es
        // getObject returns the cursor as an Object, so it is cast to ResultSet before iterating.
        ResultSet rset=(ResultSet)cstmt.getObject(2);
        while (rset.next()) {
           System.out.println(rset.getString(1)+" in Gehege "+
                                rset.getString(2));
        }
        rset.close();
        cstmt.close();
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
      
      
   }
   
   
   /**
    * Runs the steps in order: connect, metadata, queries, area changes, a new Gehege, table XY,
    * the prepared query twice, all Tier rows, disconnect. Each step prints its own errors, so a
    * failed step does not stop the later ones, and after a failed connect each of them prints its
    * no-connection message.
    */
   public static void main(String[] s){
      CyroRaApacheDerby db=new CyroRaApacheDerby();                //mach Objekt
      //1 verbinden, 2 Anfrage, 3 evtl. DBManipulation, 4 trennen
      db.verbinden("ich","x");                            //Connect
      db.verbindungAnalysieren();                         //Meta-Daten ausgeben

      String anfrage="SELECT Tier.Tname, Tier.Gattung, Gehege.GNr, Gehege.GName"+
                     " FROM Gehege,Tier"+
                     " WHERE Gehege.Gnr=Tier.Gnr"+
                     "   AND Tier.Gattung='Baer'";
      db.anfragen(anfrage);

      String anfrage2="SELECT * FROM Gehege";
      db.anfragen(anfrage2);
      // Adding 10 and later subtracting 10 restores the existing areas, but the Gehege 42 inserted
      // in between starts at 15 and ends at 5.
      db.gehegegroesseAendern(10);
      db.gehegeErgaenzen(42,"Wüste",15);                  //+ Zeile
      db.anfragen(anfrage2);
      db.gehegegroesseAendern(-10); 
      db.anfragen(anfrage2); 


      String [] spalten={"A","B","C","D","E"};            //Neue Tabelle
      db.neueTabelle("XY",spalten,4);
      db.anfragen("SELECT * FROM XY");

      String anfrage3="SELECT Tier.Tname "+
                     " FROM Tier"+
                     "  WHERE Tier.Gattung=?"+
                     " AND Tier.Gnr=?";
      // Must run before tiereInGehege; the same compiled statement then serves both calls, with
      // Gnr 2 and 3.
      db.statementVorbereiten(anfrage3);              //SELECT Tier.Tname
      db.tiereInGehege("Schaf",2);
      db.tiereInGehege("Schaf",3);        
      db.anfragen("SELECT * FROM Tier");

      db.verbindungTrennen();
   }
}
