-- Stand-in fuer den Oracle-Server: die MariaDB-Datenbank orcl, an die stubs/oracle/jdbc/driver/OracleDriver
-- weiterreicht, mit dem Nutzer ich/x. Die Zoo-Daten laedt serverStarten.sh danach hinein.
CREATE DATABASE IF NOT EXISTS orcl;
CREATE USER IF NOT EXISTS ich@localhost IDENTIFIED BY 'x';
GRANT ALL ON orcl.* TO ich@localhost;
USE orcl;

-- Oracles RAISE_APPLICATION_ERROR(-20300, ...) meldet Fehlercode 20300.
SET sql_mode = ORACLE;
DELIMITER //
CREATE OR REPLACE PROCEDURE RAISE_APPLICATION_ERROR(code INT, msg VARCHAR) AS
  n INT := -code;
BEGIN
  SIGNAL SQLSTATE 'HY000' SET MYSQL_ERRNO = n, MESSAGE_TEXT = msg;
END;
//
DELIMITER ;
