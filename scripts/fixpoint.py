#!/usr/bin/env python3
"""Developer tool: finds the largest set of src/main/java sources that compiles.
Starts from every source under the given folders (default: all) plus what build-excludes.txt
already lets in, compiles, moves every file with an error to build-excludes.txt, and repeats
until the build compiles. Usage: scripts/fixpoint.py [--from-list] [folder-prefix ...]
(--from-list: start from build-excludes.txt as it is)
(prefixes relative to src/main/java, e.g. com/veltadex/mentor/common). Lines marked '# keep'
in build-excludes.txt stay excluded."""
import os, re, shutil, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, 'src', 'main', 'java')
ex_path = os.path.join(root, 'build-excludes.txt')
prefixes = [a for a in sys.argv[1:] if not a.startswith('--')]
all_files = sorted(os.path.relpath(os.path.join(d, f), src)
                   for d, _, fs in os.walk(src) for f in fs)
lines = open(ex_path).read().splitlines()
header = [l for l in lines if l.startswith('#') and 'keep' not in l]
keep = {l.split('#')[0].strip() for l in lines if '# keep' in l}
excluded = {l.strip() for l in lines if l.strip() and not l.startswith('#')}
excluded = {e.split('#')[0].strip() for e in excluded}
if '--from-list' in sys.argv:
    pass
elif prefixes:
    excluded = {e for e in excluded if e in keep or not any(e.startswith(p) for p in prefixes)}
else:
    excluded = set(keep)

def write():
    with open(ex_path, 'w') as f:
        f.write('\n'.join(header) + '\n')
        for e in sorted(excluded):
            f.write(e + ('  # keep' if e in keep else '') + '\n')

err_re = [re.compile(r'^\[ERROR\] (?:file://)?(/[^\s:]+\.(?:kt|java))[:\[]'),
          re.compile(r'^e: (?:file://)?(/[^\s:]+\.(?:kt|java))[:\[]')]
app = os.path.join(root, 'target', 'generated-sources', 'app') + '/'
reasons_path = os.path.join(root, '.left-out-reasons.tsv')
reasons = {}
if os.path.exists(reasons_path):
    reasons = dict(l.rstrip('\n').split('\t', 1) for l in open(reasons_path) if '\t' in l)
for it in range(40):
    write()
    # Kotlin leaves classes of sources that left the build: clear the app's own classes first.
    shutil.rmtree(os.path.join(root, 'target', 'classes', 'com', 'veltadex'), ignore_errors=True)
    p = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=root, capture_output=True, text=True)
    out = p.stdout + p.stderr
    bad = set()
    for l in out.splitlines():
        for r in err_re:
            m = r.match(l)
            if m and m.group(1).startswith(app):
                f = m.group(1)[len(app):]
                bad.add(f)
                reasons.setdefault(f, l.split(m.group(1), 1)[1].lstrip(':[0123456789,] ').strip())
    print(f'iteration {it}: {len(bad)} files with errors, rc={p.returncode}', flush=True)
    if p.returncode == 0:
        break
    if not bad:
        print(out[-5000:])
        sys.exit(1)
    excluded |= bad
write()
with open(reasons_path, 'w') as f:
    for e in sorted(excluded):
        if e in reasons:
            f.write(f'{e}\t{reasons[e]}\n')
print(f'{len(all_files) - len(excluded)} of {len(all_files)} sources in the build')
