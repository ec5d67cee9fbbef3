/*
 * Runs JDBC operations on the Gehege and Tier tables over a MariaDB connection on port 3306 to
 * database Zoo. One object keeps the Connection and one reusable PreparedStatement, and each
 * method does one kind of operation and prints what it gets to standard output. verbinden has to
 * run first, since every other instance method checks con and only prints a message while it is
 * null. statementVorbereiten has to precede tiereInGehege, which binds parameters on the shared
 * statement. Every instance method catches SQLException and prints it through ausnahmeAusgeben,
 * and main calls the steps in a fixed order.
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

public class CyroRaMariaDB {
   /**
    * Remains null when the first verbinden call fails; all public instance methods except
    * verbinden check it and return with a printed message when it is null.
    */
   private Connection con=null;   //die Verbindung, wird von verbinden() hergestellt
   
   
   private String dbAdresse="127.0.0.1";      //MariaDB-Server
   /**
    * Appended right after the port number, so the leading slash separates the port from the
    * database name in the URL.
    */
   private String dbInstanz="/Zoo";           //DB        

   /**
    * Created and replaced by statementVorbereiten and used by tiereInGehege to bind two
    * parameters; null until statementVorbereiten succeeds.
    */
   private PreparedStatement prepared;


   public void verbinden(String nutzer, String passwort) {                    //Connect
      try {
         Class.forName("org.mariadb.jdbc.Driver")                 //Lade den Treiber
            .getDeclaredConstructor().newInstance();
         con=DriverManager.getConnection("jdbc:mariadb://"+dbAdresse+":3306"+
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
    * Prints the error code, SQL state and message of each SQLException in the chain to standard
    * error, following getNextException until it returns null; a null argument prints nothing.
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
    * Prints product name, major and minor version, support for transactions, mixed-case
    * identifiers and UNION, and the maximum procedure name length, all taken from
    * DatabaseMetaData.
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
    * Executes the given SELECT text unchanged. Column name, SQL type and Java class come first
    * from the result metadata, then each row with space-separated fields; SQL NULL shows as null
    * since getString returns null. Closing the statement through try-with-resources also closes
    * its result set.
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
         // Column indices in JDBC are 1-based, so the loop goes up to spalten inclusive.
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
    * Adds x to Flaeche, the second selected column, in every Gehege row through a scrollable,
    * updatable result set; Flaeche 25 with x=10 turns into 35. The int sum wraps on overflow.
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
            // Each updateInt needs its updateRow before next, because moving the cursor drops
            // unwritten changes.
            rs.updateInt(2,rs.getInt(2)+x);
            rs.updateRow();            
         }
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Adds one Gehege row with the given number, name and area through the insert row of an
    * updatable result set; the SELECT only provides the settable columns. If the database refuses
    * the row, the SQLException is printed and the table stays unchanged.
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
         // The insert row is a separate buffer; the columns are filled by label and written only
         // when insertRow runs.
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
    * Creates table name with one INTEGER column for each entry in spalten and fills it with zeilen
    * rows of random numbers, echoing every SQL string before it runs. Columns A to E on XY yield
    * CREATE TABLE XY(A INTEGER,B INTEGER,C INTEGER,D INTEGER,E INTEGER). Both names are put into
    * the SQL as they are.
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
         // Ends one early so that the last column gets the closing parenthesis rather than a
         // comma; an empty spalten makes index -1 throw ArrayIndexOutOfBoundsException, which the
         // SQLException catch does not take.
         for (int i=0; i<spalten.length-1; i++){
            sb.append(spalten[i]);
            sb.append(" INTEGER,");
         }
         sb.append(spalten[spalten.length-1]);
         sb.append(" INTEGER)");
         System.out.println(sb);
         stmt.executeUpdate(sb.toString());
         
         // With zeilen at zero or below, the table is created but stays empty.
         for (int i=0; i<zeilen; i++){
            StringBuffer in=new StringBuffer("INSERT INTO ");
            in.append(name);
            in.append(" VALUES(");
            for (int j=0; j<spalten.length-1; j++){
               // Math.random() stays below 1, so the truncating cast gives 0 to 99.
               in.append((int)(Math.random()*100));
               in.append(",");
            }
            in.append((int)(Math.random()*100));
            in.append(")");
            System.out.println(in);
            stmt.executeUpdate(in.toString());
         }
         // A single commit after every insert; an SQLException in any prior statement goes
         // straight to the catch and skips it.
         con.commit();
      }
      catch(SQLException ex) {
         ausnahmeAusgeben(ex);
      }
   }

   /**
    * Compiles anfrage into the shared prepared statement after closing the previous one;
    * tiereInGehege binds a string first and an int second, so anfrage needs placeholders in that
    * order.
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
    * Fills the two placeholders of the statement from statementVorbereiten with gattung and
    * gehege, executes it and prints the first column of each row between brackets, giving [ ] when
    * nothing matches. If statementVorbereiten has not run, prepared is null and setString throws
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
    * Sends a single CREATE OR REPLACE FUNCTION statement that defines anzahlTiere. The function
    * counts the Tier rows with a given Gattung and raises application error -20300 for Hase;
    * tiereZaehlen is its caller.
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
    * Calls anzahlTiere with JDBC escape syntax and turns the outcome into a return value: the
    * count when it works, -1 for error code 20300, Integer.MIN_VALUE after printing other
    * SQLExceptions, and 0 without a connection. A 0 can therefore mean no connection as well as no
    * matching Tier rows.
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
    * Defines procedure ALLETIEREEINERGATTUNG, which opens a SYS_REFCURSOR listing the Tier name
    * and its Gehege name for one Gattung, joined on GNR; tiereEinerGattungAnzeigen consumes it.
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
    * Passes gattung as input and reads the second parameter, registered as OracleTypes.CURSOR,
    * back as a ResultSet. Each row prints the Tier name followed by the Gehege name; cursor and
    * statement are closed by hand rather than by try-with-resources.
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
        // The cursor comes back from getObject as an Object, hence the cast to ResultSet before
        // the loop.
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
    * Calls the steps in sequence: connect, metadata, queries, area changes, a new Gehege, table
    * XY, the prepared query twice, all Tier rows, disconnect. Since each step prints its own
    * errors, a failing step leaves the later ones running, and without a connection each of them
    * just prints its message.
    */
   public static void main(String[] s){
      CyroRaMariaDB db=new CyroRaMariaDB();                //mach Objekt
      //1 verbinden, 2 Anfrage, 3 evtl. DBManipulation, 4 trennen
      db.verbinden("root","x");                           //Connect
      db.verbindungAnalysieren();                         //Meta-Daten ausgeben

      String anfrage="SELECT Tier.Tname, Tier.Gattung, Gehege.GNr, Gehege.GName"+
                     " FROM Gehege,Tier"+
                     " WHERE Gehege.Gnr=Tier.Gnr"+
                     "   AND Tier.Gattung='Baer'";
      db.anfragen(anfrage);

      String anfrage2="SELECT * FROM Gehege";
      db.anfragen(anfrage2);
      // Adding 10 and then subtracting 10 gives the old rows their original areas back, while
      // Gehege 42, inserted in between with 15, ends at 5.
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
      // Has to run before tiereInGehege; both following calls reuse this compiled statement, with
      // Gnr 2 and then 3.
      db.statementVorbereiten(anfrage3);              //SELECT Tier.Tname
      db.tiereInGehege("Schaf",2);
      db.tiereInGehege("Schaf",3);        
      db.anfragen("SELECT * FROM Tier");

      db.verbindungTrennen();
   }
}
