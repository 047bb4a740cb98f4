CREATE TABLE IF NOT EXISTS topology (
    topologyId INT PRIMARY KEY,
    edges TEXT NOT NULL,
    nodes TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS motes (
    moteid INT PRIMARY KEY,
    stepper_serial INT NOT NULL
);
