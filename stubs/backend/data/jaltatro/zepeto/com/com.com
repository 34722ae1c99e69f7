[
  [true, "Notes Guide", "notes", "example"],
  [false, "Retired Guide", "retired", "example"],
  [true, "Maps Guide", "maps", "example"]
]
