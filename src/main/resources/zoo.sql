-- Zoo-Daten fuer die JDBC-Programme in cyrora (Derby, MariaDB, MySQL, Oracle-Stand-in).
-- Die DROPs scheitern beim ersten Laden; XY legen die Programme selbst an.
DROP TABLE XY;
DROP TABLE Tier;
DROP TABLE Gehege;
DROP TABLE Art;

CREATE TABLE Art (Gattung VARCHAR(20) PRIMARY KEY, MinFlaeche INTEGER);
CREATE TABLE Gehege (Gnr INTEGER PRIMARY KEY, GName VARCHAR(20), Flaeche INTEGER);
CREATE TABLE Tier (TName VARCHAR(20), Gnr INTEGER, Gattung VARCHAR(20), PRIMARY KEY (TName, Gnr));

INSERT INTO Art VALUES ('Baer', 20), ('Schaf', 5), ('Hase', 1);
INSERT INTO Gehege VALUES (1, 'Baerenzwinger', 100), (2, 'Weide', 50), (3, 'Wiese', 40);
INSERT INTO Tier VALUES ('Bruno', 1, 'Baer'), ('Petzi', 1, 'Baer'), ('Dolly', 2, 'Schaf'), ('Shaun', 2, 'Schaf'),
  ('Wolle', 3, 'Schaf'), ('Hoppel', 2, 'Hase'), ('Klopfer', 3, 'Hase');
